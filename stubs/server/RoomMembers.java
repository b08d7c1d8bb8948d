/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Who is in which room of the backend stand-in, with the microphones (seats 1-8), topics, baldrics and each room's
 * gift and company lists: host and member state (room ops 1003006, 1003007), member list (1003013), topic (1003014,
 * 1003015), contribution counts (1003020), baldric (interface ops 1001013, 1001014). Entering and leaving is handed
 * on to server.rooms (setPresent); the host's state sets the room's type.
 */
public class RoomMembers {

    static final int ROOM_UNEXIST = 103101;
    /** A seat held by another member. */
    static final int SEAT_TAKEN = 103103;
    static final int MEMBER_UNEXIST = 103104;
    /** No topic set yet. */
    static final int NO_TOPIC = -1;
    static final int ACT_ONLINE = 101;
    static final int ACT_GIFT = 101;
    static final int SEATS = 8;
    static final int NO_SEAT = 100;

    /** One member in a room: the seat held (1-8; 0 the host; 100 none) and since when the member is in. */
    private static class Member {
        int orderId = NO_SEAT;
        final long enterTime = System.currentTimeMillis();
    }

    private final VoiceChatServer server;
    /** room id -> user id -> member, in order of entering. */
    private final Map<Integer, Map<Integer, Member>> members = new HashMap<>();
    /** room id -> user id -> milliseconds spent in the room before the current stay. */
    private final Map<Integer, Map<Integer, Long>> company = new HashMap<>();
    private final Map<Integer, String> topics = new HashMap<>();
    private final Map<Integer, Integer> baldrics = new HashMap<>();

    RoomMembers(VoiceChatServer server) {
        this.server = server;
        server.op(1003006, this::hostState);
        server.op(1003007, this::memberState);
        server.op(1003013, this::memberList);
        server.op(1003014, this::setTopic);
        server.op(1003015, request -> topic(request.params.optInt("room_id")));
        server.op(1003020, this::contributeCount);
        server.op(1001013, request -> {
            baldrics.put(request.userId, request.params.optInt("icon_id"));
            return null;
        });
        server.op(1001014, request -> new JSONObject().put("user_id", request.params.optInt("to_user_id"))
                .put("icon_id", baldrics.getOrDefault(request.params.optInt("to_user_id"), 0)));
    }

    /** The room a user is in, or 0. */
    public synchronized int roomOf(int userId) {
        for (Map.Entry<Integer, Map<Integer, Member>> room : members.entrySet()) {
            if (room.getValue().containsKey(userId)) {
                return room.getKey();
            }
        }
        return 0;
    }

    private Map<Integer, Member> room(int roomId) throws VoiceChatServer.Failure {
        if (server.rooms.room(roomId) == null) {
            throw new VoiceChatServer.Failure(ROOM_UNEXIST);
        }
        return members.computeIfAbsent(roomId, id -> new LinkedHashMap<>());
    }

    private Member enter(int roomId, int userId, int sex) throws VoiceChatServer.Failure {
        Member member = room(roomId).get(userId);
        if (member == null) {
            member = new Member();
            members.get(roomId).put(userId, member);
            server.rooms.setPresent(roomId, userId, sex, true);
        }
        return member;
    }

    private void leave(int roomId, int userId) throws VoiceChatServer.Failure {
        Member member = room(roomId).remove(userId);
        if (member == null) {
            throw new VoiceChatServer.Failure(MEMBER_UNEXIST);
        }
        long time = System.currentTimeMillis() - member.enterTime;
        company.computeIfAbsent(roomId, id -> new HashMap<>()).merge(userId, time, Long::sum);
        server.rooms.setPresent(roomId, userId, 0, false);
        if (userId != roomId) {
            server.social.addAccompany(userId, roomId, (int) (time / 1000));
        }
    }

    /** The host goes online (101, in the room, no seat) or offline (102); a type other than 0 becomes the room's. */
    private Object hostState(VoiceChatServer.Request request) throws Exception {
        JSONObject params = request.params;
        int roomId = params.optInt("room_id");
        if (params.optInt("act_type") == ACT_ONLINE) {
            enter(roomId, request.userId, params.optInt("sex")).orderId = 0;
            if (params.optInt("room_type") != 0) {
                server.rooms.room(roomId).type = params.optInt("room_type");
            }
        } else {
            leave(roomId, request.userId);
        }
        return params;
    }

    /** A member goes online (101) taking seat order_id (1-8) or none (100), or offline (102). */
    private Object memberState(VoiceChatServer.Request request) throws Exception {
        JSONObject params = request.params;
        int roomId = params.optInt("room_id");
        int userId = params.optInt("e_user_id");
        if (params.optInt("act_type") == ACT_ONLINE) {
            int orderId = params.optInt("order_id");
            boolean seat = orderId >= 1 && orderId <= SEATS;
            for (Map.Entry<Integer, Member> other : room(roomId).entrySet()) {
                if (seat && other.getKey() != userId && other.getValue().orderId == orderId) {
                    throw new VoiceChatServer.Failure(SEAT_TAKEN);
                }
            }
            Member member = enter(roomId, userId, params.optInt("sex"));
            member.orderId = seat ? orderId : NO_SEAT;
            params.put("order_id", member.orderId);
        } else {
            leave(roomId, userId);
        }
        return params;
    }

    /** RoomMemberInfo list: e_type 2 for a member on a seat, else 1. */
    private Object memberList(VoiceChatServer.Request request) throws Exception {
        int roomId = request.params.optInt("room_id");
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Member> member : room(roomId).entrySet()) {
            int orderId = member.getValue().orderId;
            list.put(new JSONObject().put("user_id", member.getKey()).put("room_id", roomId)
                    .put("e_type", orderId >= 1 && orderId <= SEATS ? 2 : 1).put("order_id", orderId));
        }
        return list;
    }

    private Object setTopic(VoiceChatServer.Request request) throws Exception {
        int roomId = request.params.optInt("room_id");
        room(roomId);
        topics.put(roomId, request.params.optString("title"));
        return null;
    }

    private Object topic(int roomId) throws Exception {
        room(roomId);
        if (!topics.containsKey(roomId)) {
            throw new VoiceChatServer.Failure(NO_TOPIC);
        }
        return new JSONObject().put("topic_title", topics.get(roomId));
    }

    /** RoomContributeCountInfo list, the most first: gifts sent in the room (act 101) or time spent in it (102, the host left out). */
    private Object contributeCount(VoiceChatServer.Request request) throws Exception {
        int roomId = request.params.optInt("room_id");
        Map<Integer, Member> room = room(roomId);
        Map<Integer, Long> counts = new HashMap<>();
        if (request.params.optInt("act_type") == ACT_GIFT) {
            for (Map.Entry<Integer, Integer> sender : server.gifts.roomGiftCounts(roomId).entrySet()) {
                counts.put(sender.getKey(), (long) sender.getValue());
            }
        } else {
            long now = System.currentTimeMillis();
            for (Map.Entry<Integer, Member> member : room.entrySet()) {
                counts.put(member.getKey(), now - member.getValue().enterTime);
            }
            for (Map.Entry<Integer, Long> time : company.getOrDefault(roomId, new HashMap<>()).entrySet()) {
                counts.merge(time.getKey(), time.getValue(), Long::sum);
            }
            counts.remove(roomId);
        }
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> entry : sorted) {
            JSONObject info = new JSONObject().put("user_id", entry.getKey());
            list.put(request.params.optInt("act_type") == ACT_GIFT ? info.put("gift_count", entry.getValue()) : info);
        }
        return list;
    }
}
