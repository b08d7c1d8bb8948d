/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * People of the backend stand-in: labels (1001006-1001008), locations (1001009, 1001010), reports (1001012),
 * levels, rich/charm values and medals (1001020-1001022, values from server.gifts), who is online (1001201,
 * 1001202: a user is online once the app has uploaded a location, which it does at each login and start),
 * accompany time (1001203), friends, remarks, friend types and the blacklist (1001301-1001306).
 */
public class Social {

    static final int NOT_FRIEND = 102010;
    static final int NO_LOCATION = 102011;
    static final int ADD_FRIEND = 103;
    static final int ADD_BLACK = 101;
    static final int USER_TYPE_NEW = 3;
    static final long NEW_USER_SECONDS = 7 * 24 * 3600;
    /** Values from which a rich level starts (level 1 at 0). */
    static final int[] RICH_LEVELS = {0, 100, 500, 1000, 5000, 10000, 50000, 100000};
    /** Medals: 1 new comer (everyone), 3 charm (charm value), 6 wealth (rich value). */
    static final int MEDAL_NEW = 1, MEDAL_CHARM = 3, MEDAL_RICH = 6;
    static final int MEDAL_VALUE = 1000;
    static final String LABELS_TOKEN = "1";
    static final String[] LABELS = {"90后", "宅", "吃货", "音乐", "电影", "旅行", "游戏", "运动", "文艺", "学霸", "夜猫子", "萌"};

    private static class Friend {
        int friendType;
        String remark;
    }

    private final VoiceChatServer server;
    /** user -> (friend -> relation), in the order they were added */
    private final Map<Integer, Map<Integer, Friend>> friends = new HashMap<>();
    private final Map<Integer, Set<Integer>> blacks = new HashMap<>();
    private final Map<Integer, Set<Integer>> labels = new HashMap<>();
    private final Map<Integer, JSONObject> locations = new HashMap<>();
    /** online users, in the order of their last login */
    private final Set<Integer> online = new LinkedHashSet<>();
    private final Map<Integer, Set<String>> loginDays = new HashMap<>();
    /** user -> (other user -> seconds spent together) */
    private final Map<Integer, Map<Integer, Integer>> accompany = new HashMap<>();
    private final Map<Integer, Integer> reports = new HashMap<>();

    Social(VoiceChatServer server) {
        this.server = server;
        server.op(1001006, this::myLabels);
        server.op(1001007, this::setLabels);
        server.op(1001008, this::labelConfig);
        server.op(1001009, this::uploadLocation);
        server.op(1001010, this::getLocation);
        server.op(1001012, this::report);
        server.op(1001020, this::userLevel);
        server.op(1001021, this::richAndCharmValue);
        server.op(1001022, this::medals);
        server.op(1001201, this::onlineNumber);
        server.op(1001202, this::onlineList);
        server.op(1001203, this::accompanyList);
        server.op(1001301, this::addOrDelFriend);
        server.op(1001302, request -> friends(request, false));
        server.op(1001303, this::setFriendInfo);
        server.op(1001304, request -> friends(request, true));
        server.op(1001305, this::addOrDelBlack);
        server.op(1001306, this::blackList);
    }

    /** Adds time two users spent together (a member in a host's room): both see it in their accompany lists. */
    public synchronized void addAccompany(int userId, int toUserId, int seconds) {
        add(userId, toUserId, seconds);
        add(toUserId, userId, seconds);
    }

    /** A user's label ids (see LABELS: label id i + 1 is LABELS[i]). */
    public synchronized Set<Integer> labels(int userId) {
        return labels.getOrDefault(userId, new LinkedHashSet<>());
    }

    /** How many times a user was reported. */
    public synchronized int reportCount(int userId) {
        return reports.getOrDefault(userId, 0);
    }

    private void add(int userId, int toUserId, int seconds) {
        accompany.computeIfAbsent(userId, k -> new LinkedHashMap<>()).merge(toUserId, seconds, Integer::sum);
    }

    private Map<Integer, Friend> friendsOf(int userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Set<Integer> blacksOf(int userId) {
        return blacks.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private Object myLabels(VoiceChatServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int labelId : labels(request.params.optInt("to_user_id"))) {
            list.put(new JSONObject().put("label_id", labelId));
        }
        return list;
    }

    private Object setLabels(VoiceChatServer.Request request) {
        Set<Integer> set = new LinkedHashSet<>();
        for (String id : request.params.optString("label_list").split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(Integer.parseInt(id.trim()));
            }
        }
        labels.put(request.userId, set);
        return null;
    }

    /** The whole config each time (UserInfoActivity reads only the answer), with its version as token. */
    private Object labelConfig(VoiceChatServer.Request request) throws JSONException {
        request.token = LABELS_TOKEN;
        JSONArray list = new JSONArray();
        for (int i = 0; i < LABELS.length; i++) {
            list.put(new JSONObject().put("label_id", i + 1).put("label_title", LABELS[i]));
        }
        return list;
    }

    private Object uploadLocation(VoiceChatServer.Request request) throws JSONException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        locations.put(request.userId, new JSONObject().put("user_id", request.userId)
                .put("latitude", request.params.optDouble("latitude")).put("longitude", request.params.optDouble("longitude"))
                .put("last_update_dt", now));
        online.remove(request.userId);
        online.add(request.userId);
        loginDays.computeIfAbsent(request.userId, k -> new LinkedHashSet<>()).add(now.substring(0, 10));
        return null;
    }

    private Object getLocation(VoiceChatServer.Request request) throws VoiceChatServer.Failure {
        JSONObject location = locations.get(request.params.optInt("to_user_id"));
        if (location == null) {
            throw new VoiceChatServer.Failure(NO_LOCATION);
        }
        return location;
    }

    private Object report(VoiceChatServer.Request request) throws JSONException {
        int toUserId = request.params.optInt("to_user_id");
        reports.merge(toUserId, 1, Integer::sum);
        VoiceChatServer.log("user " + request.userId + " reported " + toUserId + ", reason " + request.params.optInt("reason"));
        return new JSONObject().put("to_user_id", toUserId);
    }

    private Object userLevel(VoiceChatServer.Request request) throws JSONException {
        int userId = request.params.optInt("to_user_id");
        int richValue = server.gifts.richValue(userId);
        int richLevel = 0;
        for (int value : RICH_LEVELS) {
            if (richValue >= value) {
                richLevel++;
            }
        }
        return new JSONObject().put("online_level", Math.max(1, loginDays.getOrDefault(userId, new LinkedHashSet<>()).size()))
                .put("rich_level", richLevel);
    }

    private Object richAndCharmValue(VoiceChatServer.Request request) throws JSONException {
        int userId = request.params.optInt("to_user_id");
        return new JSONObject().put("user_id", userId)
                .put("charm_value", server.gifts.charmValue(userId)).put("rich_value", server.gifts.richValue(userId));
    }

    private Object medals(VoiceChatServer.Request request) throws JSONException {
        int userId = request.params.optInt("to_user_id");
        JSONArray list = new JSONArray().put(new JSONObject().put("medal_id", MEDAL_NEW));
        if (server.gifts.charmValue(userId) >= MEDAL_VALUE) {
            list.put(new JSONObject().put("medal_id", MEDAL_CHARM));
        }
        if (server.gifts.richValue(userId) >= MEDAL_VALUE) {
            list.put(new JSONObject().put("medal_id", MEDAL_RICH));
        }
        return list;
    }

    private Object onlineNumber(VoiceChatServer.Request request) throws JSONException {
        return new JSONObject().put("online_total", online.size());
    }

    /** Online users other than the caller, last logged in first; user_type 1 men, 2 women, 3 new comers, else all. */
    private Object onlineList(VoiceChatServer.Request request) throws JSONException {
        int userType = request.params.optInt("user_type");
        List<Integer> ids = new ArrayList<>(online);
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            int userId = ids.get(i);
            JSONObject card = server.users.card(userId);
            boolean match = true;
            if (userType == 1 || userType == 2) {
                match = card != null && card.optInt("sex") == userType;
            } else if (userType == USER_TYPE_NEW) {
                match = card != null && System.currentTimeMillis() / 1000 - card.optLong("insert_dt") < NEW_USER_SECONDS;
            }
            if (userId != request.userId && match) {
                list.put(new JSONObject().put("user_id", userId));
            }
        }
        return list;
    }

    private Object accompanyList(VoiceChatServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : accompany.getOrDefault(request.params.optInt("to_user_id"), new HashMap<>()).entrySet()) {
            list.put(new JSONObject().put("user_id", entry.getKey()).put("total_time", entry.getValue()));
        }
        return list;
    }

    private Object addOrDelFriend(VoiceChatServer.Request request) {
        int toUserId = request.params.optInt("to_user_id");
        if (request.params.optInt("act_type") == ADD_FRIEND) {
            Friend friend = new Friend();
            friend.friendType = request.params.optInt("friend_type", 1);
            friendsOf(request.userId).putIfAbsent(toUserId, friend);
        } else {
            friendsOf(request.userId).remove(toUserId);
        }
        return null;
    }

    /** The caller's friends, newest first: all of them (1001302) or those online (1001304). */
    private Object friends(VoiceChatServer.Request request, boolean onlineOnly) throws JSONException {
        List<Map.Entry<Integer, Friend>> entries = new ArrayList<>(friendsOf(request.userId).entrySet());
        JSONArray list = new JSONArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            Friend friend = entries.get(i).getValue();
            if (!onlineOnly || online.contains(entries.get(i).getKey())) {
                list.put(new JSONObject().put("to_user_id", entries.get(i).getKey()).put("friend_type", friend.friendType)
                        .put("remark", friend.remark));
            }
        }
        return list;
    }

    /** Sets a friend's remark (SetFrindRemarkRequester) or type (SetFriendTypeRequester): whichever param is sent. */
    private Object setFriendInfo(VoiceChatServer.Request request) throws VoiceChatServer.Failure {
        Friend friend = friendsOf(request.userId).get(request.params.optInt("to_user_id"));
        if (friend == null) {
            throw new VoiceChatServer.Failure(NOT_FRIEND);
        }
        if (request.params.has("remark")) {
            friend.remark = request.params.optString("remark");
        }
        if (request.params.has("friend_type")) {
            friend.friendType = request.params.optInt("friend_type");
        }
        return null;
    }

    private Object addOrDelBlack(VoiceChatServer.Request request) {
        int toUserId = request.params.optInt("to_user_id");
        if (request.params.optInt("act") == ADD_BLACK) {
            blacksOf(request.userId).add(toUserId);
        } else {
            blacksOf(request.userId).remove(toUserId);
        }
        return null;
    }

    private Object blackList(VoiceChatServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int toUserId : blacksOf(request.userId)) {
            list.put(new JSONObject().put("to_user_id", toUserId));
        }
        return list;
    }
}
