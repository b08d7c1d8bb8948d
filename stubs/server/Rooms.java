/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms of the backend stand-in: create, update, get (by room id or owner), the online list by type, search,
 * focus and focus list, praise (room ops 1003001-1003018); the activity banners (interface op 1001401).
 * A user's room has room_id = the owner's user id.
 */
public class Rooms {

    static final int ROOM_UNEXIST = 103101;
    static final int REFOCUS = 103102;

    /** One room; its chat room (NetEase) id is the room id. */
    public static class Room {
        public final int roomId;
        public String name;
        public String desc;
        public String logo;
        /** OnlineRoomInfo's types: 1 MN, 2 XX, 3 SG (0: none). */
        public int type;
        /** Who is in the room (user id -> card sex, 1 male, 2 female): kept by the host and member state ops. */
        public final Map<Integer, Integer> present = new LinkedHashMap<>();
        final Set<Integer> focusers = new LinkedHashSet<>();
        int praiseCount;
        String lastUpt = now();

        Room(int roomId) {
            this.roomId = roomId;
        }

        int hot() {
            return praiseCount + focusers.size() + present.size();
        }
    }

    private final VoiceChatServer server;
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final JSONArray banners = new JSONArray();

    Rooms(VoiceChatServer server) {
        this.server = server;
        server.op(1003001, this::create);
        server.op(1003002, this::update);
        server.op(1003003, request -> chatRoom(find(request.params.optInt("room_id"))));
        server.op(1003012, request -> chatRoom(find(request.params.optInt("user_id"))));
        server.op(1003008, this::onlineRooms);
        server.op(1003010, this::search);
        server.op(1003004, this::focus);
        server.op(1003005, this::focusList);
        server.op(1003018, this::praise);
        server.op(1001401, request -> banners);
    }

    /** A room, or null. */
    public synchronized Room room(int roomId) {
        return rooms.get(roomId);
    }

    /** Makes a user's room as creating it would: for a test's or the start's own rooms. */
    public synchronized Room create(int userId, String name, String desc, String logo) {
        Room room = new Room(userId);
        room.name = name;
        room.desc = desc;
        room.logo = logo;
        rooms.put(userId, room);
        return room;
    }

    /** Someone enters (in) or leaves a room: for the host and member state ops. */
    public synchronized void setPresent(int roomId, int userId, int sex, boolean in) {
        Room room = rooms.get(roomId);
        if (room != null && in) {
            room.present.put(userId, sex);
        } else if (room != null) {
            room.present.remove(userId);
        }
    }

    public synchronized void addBanner(String fileName, String targetUrl, byte[] picture) throws JSONException {
        banners.put(new JSONObject().put("file_name", fileName).put("target_url", targetUrl));
        server.files.put("banner/" + fileName, picture);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Room find(int roomId) throws VoiceChatServer.Failure {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new VoiceChatServer.Failure(ROOM_UNEXIST);
        }
        return room;
    }

    private Object create(VoiceChatServer.Request request) throws Exception {
        JSONObject params = request.params;
        Room room = create(request.userId, params.optString("room_name"), params.optString("room_desc"), params.optString("room_logo"));
        return new JSONObject().put("room_id", room.roomId);
    }

    private Object update(VoiceChatServer.Request request) throws Exception {
        Room room = find(request.params.optInt("room_id"));
        room.name = request.params.optString("room_name");
        room.desc = request.params.optString("room_desc");
        room.logo = request.params.optString("room_logo");
        room.lastUpt = now();
        return new JSONObject().put("room_id", room.roomId);
    }

    /** ChatRoomInfo: room, count, label (the owner's labels, titled as in the label config), hot_num. */
    private JSONObject chatRoom(Room room) throws JSONException {
        JSONObject info = new JSONObject()
                .put("room_id", room.roomId).put("user_id", room.roomId).put("room_name", room.name)
                .put("room_desc", room.desc).put("chat_id", String.valueOf(room.roomId)).put("last_upt", room.lastUpt);
        JSONObject count = new JSONObject()
                .put("room_id", room.roomId).put("praise_count", room.praiseCount).put("focus_count", room.focusers.size())
                .put("online_count", room.present.size()).put("hot_count", room.hot());
        JSONArray labels = new JSONArray();
        for (int labelId : server.social.labels(room.roomId)) {
            labels.put(new JSONObject().put("label_id", labelId).put("label_title", Social.LABELS[labelId - 1]));
        }
        return new JSONObject().put("room", info).put("count", count).put("label", labels).put("hot_num", room.hot());
    }

    /** SexCountInfo list: sex 0 male, 1 female. */
    private static JSONArray sexCount(Room room) throws JSONException {
        int male = 0;
        for (int sex : room.present.values()) {
            male += sex == 1 ? 1 : 0;
        }
        return new JSONArray()
                .put(new JSONObject().put("sex", 0).put("total", male))
                .put(new JSONObject().put("sex", 1).put("total", room.present.size() - male));
    }

    /** The rooms of a type (0: all), the fullest first: a new room is listed before anyone enters it. */
    private Object onlineRooms(VoiceChatServer.Request request) throws Exception {
        int type = request.params.optInt("room_type");
        List<Room> online = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (type == 0 || room.type == type) {
                online.add(room);
            }
        }
        online.sort((a, b) -> b.present.size() - a.present.size());
        JSONArray list = new JSONArray();
        for (Room room : online) {
            list.put(new JSONObject().put("room_id", room.roomId).put("room_type", room.type).put("sex_count", sexCount(room)));
        }
        return list;
    }

    /** By room id (type 1), label id (type 2) or a part of the name (type 3). */
    private Object search(VoiceChatServer.Request request) throws Exception {
        int type = request.params.optInt("type");
        String key = request.params.optString("key");
        JSONArray list = new JSONArray();
        for (Room room : rooms.values()) {
            boolean found;
            if (type == 1) {
                found = key.equals(String.valueOf(room.roomId));
            } else if (type == 2) {
                found = server.social.labels(room.roomId).contains(Integer.valueOf(key));
            } else {
                found = room.name.contains(key);
            }
            if (found) {
                list.put(new JSONObject().put("room_id", room.roomId).put("room_type", room.type).put("count", sexCount(room)));
            }
        }
        return list;
    }

    private Object focus(VoiceChatServer.Request request) throws Exception {
        Room room = find(request.params.optInt("room_id"));
        if (!room.focusers.add(request.userId)) {
            throw new VoiceChatServer.Failure(REFOCUS);
        }
        return null;
    }

    /** FocusInfo list: who focuses the room. */
    private Object focusList(VoiceChatServer.Request request) throws Exception {
        Room room = find(request.params.optInt("room_id"));
        JSONArray list = new JSONArray();
        for (int userId : room.focusers) {
            list.put(new JSONObject().put("room_id", room.roomId).put("user_id", userId));
        }
        return list;
    }

    private Object praise(VoiceChatServer.Request request) throws Exception {
        Room room = find(request.params.optInt("room_id"));
        room.praiseCount++;
        return null;
    }
}
