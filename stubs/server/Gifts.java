/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Gifts of the backend stand-in: the gift configs (interface op 1001001), sending a gift, paid with coins through
 * server.pay (1001005), strewing flowers in a room and receiving them (room ops 1003101, 1003102), and the records:
 * my gift wall (1001004), received and sent pages (1001025, 1001026), a user's received and sent totals (1001017).
 * The charm value (the coins' worth of the gifts received) and the rich value (the coins paid for gifts) are read
 * by server.social and server.blogs.
 */
public class Gifts {

    /** An unknown gift, an unknown or emptied flower pack, or a pack already received from. */
    static final int FAILED = -1;
    /** StrewFlowerRequester's gift id for a random flower to each receiver. */
    static final int RANDOM_GIFT_ID = 100000;
    static final int FLOWERS = 5;
    static final int PAGE_SIZE = 20;
    /** Gift i + 1 (GiftUtil's names): name and price in coins; the first FLOWERS are flowers. */
    static final String[] NAMES = {"一心一意", "么么哒", "长长久久", "我爱你", "钟爱一生", "爱心蛋糕", "福袋", "红酒", "金砖", "麦克风", "脑残片", "小黄瓜", "钻戒"};
    static final int[] PRICES = {1, 1, 1, 1, 1, 10, 20, 50, 100, 30, 5, 5, 520};

    /** One gift given: from a user (0: the system) to a user, in a room (0: none). */
    private static class Record {
        final int from;
        final int to;
        final int giftId;
        final int count;
        final int roomId;
        final long time = System.currentTimeMillis();

        Record(int from, int to, int giftId, int count, int roomId) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.count = count;
            this.roomId = roomId;
        }
    }

    /** Flowers strewn in a room: one flower for each of total receivers. */
    private static class Pack {
        final int roomId;
        final int from;
        final int giftId;
        final int total;
        final Set<Integer> receivers = new HashSet<>();

        Pack(int roomId, int from, int giftId, int total) {
            this.roomId = roomId;
            this.from = from;
            this.giftId = giftId;
            this.total = total;
        }
    }

    private final VoiceChatServer server;
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Pack> packs = new HashMap<>();
    /** Coins paid for gifts: {user id, coins, time}. */
    private final List<long[]> payments = new ArrayList<>();
    private final Random random = new Random();
    private int nextPackId = 1;

    Gifts(VoiceChatServer server) {
        this.server = server;
        server.op(1001001, request -> configs());
        server.op(1001005, this::sendGift);
        server.op(1003101, this::strewFlower);
        server.op(1003102, this::recvFlower);
        server.op(1001004, request -> totals(request.userId, false));
        server.op(1001025, request -> page(request.params.optInt("to_user_id"), false, request.params.optInt("p_index")));
        server.op(1001026, request -> page(request.params.optInt("to_user_id"), true, request.params.optInt("p_index")));
        server.op(1001017, request -> new JSONObject()
                .put("send_list", totals(request.params.optInt("to_user_id"), true))
                .put("recv_list", totals(request.params.optInt("to_user_id"), false)));
    }

    /** A gift the system gives a user (such as the sign gift). */
    public synchronized void recvGift(int userId, int giftId, int count) {
        records.add(new Record(0, userId, giftId, count, 0));
    }

    public int charmValue(int userId) {
        return charmValues(0, Long.MAX_VALUE).getOrDefault(userId, 0);
    }

    public int richValue(int userId) {
        return richValues(0, Long.MAX_VALUE).getOrDefault(userId, 0);
    }

    /** Charm values of gifts received in [from, to): user id -> coins' worth. */
    public synchronized Map<Integer, Integer> charmValues(long from, long to) {
        Map<Integer, Integer> values = new HashMap<>();
        for (Record record : records) {
            if (record.time >= from && record.time < to) {
                values.merge(record.to, price(record.giftId) * record.count, Integer::sum);
            }
        }
        return values;
    }

    /** Rich values of coins paid for gifts in [from, to): user id -> coins. */
    public synchronized Map<Integer, Integer> richValues(long from, long to) {
        Map<Integer, Integer> values = new HashMap<>();
        for (long[] payment : payments) {
            if (payment[2] >= from && payment[2] < to) {
                values.merge((int) payment[0], (int) payment[1], Integer::sum);
            }
        }
        return values;
    }

    /** Gifts sent in a room: sender -> number of gifts. */
    synchronized Map<Integer, Integer> roomGiftCounts(int roomId) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Record record : records) {
            if (record.roomId == roomId) {
                counts.merge(record.from, record.count, Integer::sum);
            }
        }
        return counts;
    }

    private static int price(int giftId) {
        return giftId >= 1 && giftId <= PRICES.length ? PRICES[giftId - 1] : 0;
    }

    private void pay(int userId, int coins) throws VoiceChatServer.Failure {
        server.pay.takeCoins(userId, coins);
        payments.add(new long[]{userId, coins, System.currentTimeMillis()});
    }

    /** GiftConfigInfo list. */
    private JSONArray configs() throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < NAMES.length; i++) {
            list.put(new JSONObject().put("gift_id", i + 1).put("gift_name", NAMES[i]).put("gold_coin", PRICES[i]));
        }
        return list;
    }

    private Object sendGift(VoiceChatServer.Request request) throws Exception {
        int giftId = request.params.optInt("gift_id");
        if (price(giftId) == 0) {
            throw new VoiceChatServer.Failure(FAILED);
        }
        pay(request.userId, price(giftId));
        records.add(new Record(request.userId, request.params.optInt("to_user_id"), giftId, 1, server.members.roomOf(request.userId)));
        return null;
    }

    /** Pays for total flowers (a random flower costs as a flower) and answers the pack's id. */
    private Object strewFlower(VoiceChatServer.Request request) throws Exception {
        int giftId = request.params.optInt("gift_id");
        int total = request.params.optInt("total");
        if (giftId != RANDOM_GIFT_ID && (giftId < 1 || giftId > FLOWERS) || total <= 0) {
            throw new VoiceChatServer.Failure(FAILED);
        }
        pay(request.userId, total * price(giftId == RANDOM_GIFT_ID ? 1 : giftId));
        String packId = String.valueOf(nextPackId++);
        packs.put(packId, new Pack(request.params.optInt("room_id"), request.userId, giftId, total));
        return new JSONObject().put("pack_id", packId);
    }

    /** One flower of a pack of the room to each receiver, while the pack lasts. */
    private Object recvFlower(VoiceChatServer.Request request) throws Exception {
        String packId = request.params.optString("pack_id");
        Pack pack = packs.get(packId);
        if (pack == null || pack.roomId != request.params.optInt("room_id") || pack.receivers.size() >= pack.total
                || !pack.receivers.add(request.userId)) {
            throw new VoiceChatServer.Failure(FAILED);
        }
        int giftId = pack.giftId == RANDOM_GIFT_ID ? 1 + random.nextInt(FLOWERS) : pack.giftId;
        records.add(new Record(pack.from, request.userId, giftId, 1, pack.roomId));
        return new JSONObject().put("pack_id", packId).put("recv_num", 1);
    }

    /** GiftInfo list: a user's received (or sent) gifts, by gift. */
    private JSONArray totals(int userId, boolean sent) throws Exception {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Record record : records) {
            if ((sent ? record.from : record.to) == userId) {
                counts.merge(record.giftId, record.count, Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            list.put(new JSONObject().put("gift_id", count.getKey()).put("gift_count", count.getValue()));
        }
        return list;
    }

    /** GiftPageInfo list: a user's received (or sent) gifts one by one, the newest first, from the index-th on. */
    private JSONArray page(int userId, boolean sent, int index) throws Exception {
        JSONArray list = new JSONArray();
        int skipped = 0;
        for (int i = records.size() - 1; i >= 0 && list.length() < PAGE_SIZE; i--) {
            Record record = records.get(i);
            if ((sent ? record.from : record.to) == userId && skipped++ >= index) {
                list.put(new JSONObject().put("gift_id", record.giftId).put("gift_count", record.count));
            }
        }
        return list;
    }
}
