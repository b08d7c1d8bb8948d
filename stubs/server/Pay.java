/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Coins and charging of the backend stand-in (pay ops 1002001-1002006, tasks 1001023, sign gift 1001024): coin
 * accounts (bought and free coins), the daily sign-in with its 7-day run and sign gift, the charge configs, orders,
 * and charging, which credits an order's coins only once its pay service stand-in says it was paid.
 * server.gifts moves coins with takeCoins().
 */
public class Pay {

    static final int COIN_UNEXIST = 103001;
    static final int NO_CHARGE_RECORD = 103003;
    static final int ORDER_UNEXIST = 103004;
    static final int REPEAT_CHARGE = 103005;
    static final int REPEAT_SIGN = 103006;
    static final int SIGN_UNFINISHED = -1;
    static final int SIGN_COINS = 10;
    static final int SIGN_RUN_DAYS = 7;
    static final int PAY_CHANNEL_WECHAT = 1;
    static final int PAY_CHANNEL_ALIPAY = 2;
    /** The charge configs: coin_id, coin_value, free_value, rmb_value. */
    static final int[][] CONFIGS = {{1, 60, 0, 6}, {2, 300, 30, 30}, {3, 980, 120, 98}, {4, 1980, 300, 198}};

    private static class Account {
        int buyCoin;
        int freeCoin;
        String lastUpt = now();
        LocalDate lastSignDay;
        int signDays;
        boolean signGiftTaken;
    }

    private static class Order {
        final String mOrderId = UUID.randomUUID().toString().replace("-", "");
        int userId;
        int payChannel;
        int[] config;
        String orderId;
        String chargeDt;
    }

    private final VoiceChatServer server;
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Order> charged = new ArrayList<>();

    Pay(VoiceChatServer server) {
        this.server = server;
        server.op(1002001, this::payConfigs);
        server.op(1002002, this::userAccount);
        server.op(1002003, this::generateOrder);
        server.op(1002004, this::userCharge);
        server.op(1002005, this::chargeRecord);
        server.op(1002006, this::sign);
        server.op(1001023, this::tasks);
        server.op(1001024, this::signGift);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String coinName(int[] config) {
        return config[1] + "金币";
    }

    private Object payConfigs(VoiceChatServer.Request request) throws JSONException {
        JSONArray array = new JSONArray();
        for (int[] config : CONFIGS) {
            array.put(new JSONObject().put("coin_id", config[0]).put("coin_value", config[1]).put("free_value", config[2])
                    .put("coin_name", coinName(config)).put("rmb_value", config[3]).put("order_num", config[0]));
        }
        return array;
    }

    private Account account(int userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account();
            accounts.put(userId, account);
        }
        return account;
    }

    /** Adds bought and free coins to a user's account, as a paid charge or the sign-in does. */
    public synchronized void credit(int userId, int buyCoins, int freeCoins) {
        Account account = account(userId);
        account.buyCoin += buyCoins;
        account.freeCoin += freeCoins;
        account.lastUpt = now();
    }

    /** Takes coins from a user (free coins first, then bought ones); refuses (103001) when there are not enough. */
    public synchronized void takeCoins(int userId, int coins) throws VoiceChatServer.Failure {
        Account account = account(userId);
        if (coins < 0 || account.freeCoin + account.buyCoin < coins) {
            throw new VoiceChatServer.Failure(COIN_UNEXIST);
        }
        int free = Math.min(coins, account.freeCoin);
        account.freeCoin -= free;
        account.buyCoin -= coins - free;
        account.lastUpt = now();
    }

    /** Sets a user's run of signed days as if it had been signed each day up to yesterday (a test's own users). */
    public synchronized void setSignDays(int userId, int days) {
        Account account = account(userId);
        account.lastSignDay = LocalDate.now().minusDays(1);
        account.signDays = days;
        account.signGiftTaken = false;
    }

    private Object userAccount(VoiceChatServer.Request request) throws JSONException {
        Account account = account(request.userId);
        return new JSONArray().put(new JSONObject().put("user_id", request.userId).put("buy_coin", account.buyCoin)
                .put("free_coin", account.freeCoin).put("freeze_coin", 0).put("last_upt", account.lastUpt));
    }

    private Object generateOrder(VoiceChatServer.Request request) throws Exception {
        int[] config = null;
        for (int[] item : CONFIGS) {
            if (item[0] == request.params.optInt("coin_id")) {
                config = item;
            }
        }
        if (config == null) {
            throw new VoiceChatServer.Failure(COIN_UNEXIST);
        }
        int payChannel = request.params.optInt("pay_channel");
        Order order = new Order();
        order.userId = request.userId;
        order.payChannel = payChannel;
        order.config = config;
        orders.put(order.mOrderId, order);
        JSONObject data = new JSONObject().put("m_order_id", order.mOrderId).put("pay_channel", payChannel)
                .put("coin_id", config[0]).put("rmb_value", config[3]).put("coin_name", coinName(config));
        if (payChannel == PAY_CHANNEL_WECHAT) {
            data.put("mch_id", order.mOrderId);
        }
        return data;
    }

    /** Whether the order's pay service says it was paid. */
    private static boolean paid(Order order) {
        return order.payChannel == PAY_CHANNEL_ALIPAY ? PayTask.isPaid(order.mOrderId) : WXAPIFactory.isPaid(order.mOrderId);
    }

    private Object userCharge(VoiceChatServer.Request request) throws Exception {
        Order order = orders.get(request.params.optString("m_order_id"));
        if (order == null || order.userId != request.userId) {
            throw new VoiceChatServer.Failure(ORDER_UNEXIST);
        }
        if (order.chargeDt != null) {
            throw new VoiceChatServer.Failure(REPEAT_CHARGE);
        }
        if (!paid(order)) {
            throw new VoiceChatServer.Failure(NO_CHARGE_RECORD);
        }
        order.orderId = request.params.optString("order_id");
        order.chargeDt = now();
        charged.add(order);
        credit(order.userId, order.config[1], order.config[2]);
        return new JSONObject().put("m_order_id", order.mOrderId).put("order_id", order.orderId);
    }

    private Object chargeRecord(VoiceChatServer.Request request) throws Exception {
        JSONArray array = new JSONArray();
        for (Order order : charged) {
            if (order.userId == request.userId) {
                array.put(new JSONObject().put("user_id", order.userId).put("order_id", order.orderId)
                        .put("m_order_id", order.mOrderId).put("coin_id", order.config[0])
                        .put("coin_value", order.config[1]).put("rmb_value", order.config[3])
                        .put("pay_channel", order.payChannel).put("pay_state", 1).put("insert_dt", order.chargeDt));
            }
        }
        if (array.length() == 0) {
            throw new VoiceChatServer.Failure(NO_CHARGE_RECORD);
        }
        return array;
    }

    /** The run of signed days, while it was last signed today or yesterday. */
    private static int signDays(Account account) {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        return account.lastSignDay == null || account.lastSignDay.isBefore(yesterday) ? 0 : account.signDays;
    }

    private Object sign(VoiceChatServer.Request request) throws VoiceChatServer.Failure {
        Account account = account(request.userId);
        if (LocalDate.now().equals(account.lastSignDay)) {
            throw new VoiceChatServer.Failure(REPEAT_SIGN);
        }
        int days = signDays(account);
        account.signDays = days == SIGN_RUN_DAYS ? 1 : days + 1;
        if (account.signDays == 1) {
            account.signGiftTaken = false;
        }
        account.lastSignDay = LocalDate.now();
        credit(request.userId, 0, SIGN_COINS);
        return null;
    }

    private Object tasks(VoiceChatServer.Request request) throws JSONException {
        Account account = account(request.userId);
        return new JSONArray().put(new JSONObject().put("task_type", 1).put("task_count", signDays(account))
                .put("task_state", LocalDate.now().equals(account.lastSignDay) ? 1 : 0).put("task_coin", SIGN_COINS));
    }

    /** The sign gift: once per run of 7 signed days. */
    private Object signGift(VoiceChatServer.Request request) throws Exception {
        Account account = account(request.userId);
        if (account.signGiftTaken) {
            throw new VoiceChatServer.Failure(REPEAT_SIGN);
        }
        if (signDays(account) < SIGN_RUN_DAYS) {
            throw new VoiceChatServer.Failure(SIGN_UNFINISHED);
        }
        account.signGiftTaken = true;
        server.gifts.recvGift(request.userId, request.params.optInt("gift_id"), request.params.optInt("num"));
        return null;
    }
}
