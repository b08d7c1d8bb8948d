/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Accounts, SMS codes and business cards of the backend stand-in (user web service ops 1000001-1000008, cards 1001002, 1001003). */
public class Users {

    static final int ACCOUNT_EXISTS = 102002;
    static final int ACCOUNT_NOT_EXIST = 102003;
    static final int PWD_ERROR = 102005;
    static final int CODE_ERROR = 102006;

    /** One account: its number (phone or third-party id), MD5 password and NetEase token. */
    public static class Account {
        public final int userId;
        public final String accountNum;
        String pwd;
        public final String neteaseToken = UUID.randomUUID().toString().replace("-", "");

        Account(int userId, String accountNum, String pwd) {
            this.userId = userId;
            this.accountNum = accountNum;
            this.pwd = pwd;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Account> accountsById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, JSONObject> cards = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    Users(VoiceChatServer server) {
        server.op(1000001, this::thirdLogin);
        server.op(1000002, this::phoneRegister);
        server.op(1000003, this::checkCode);
        server.op(1000004, this::login);
        server.op(1000005, this::smsLogin);
        server.op(1000007, this::modifyPwd);
        server.op(1000008, this::findPwd);
        server.op(1001002, this::getCard);
        server.op(1001003, this::updateCard);
    }

    /** The SMS code last sent to a phone (no SMS can be sent: it is printed to the log too). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes an account directly, as registering would: for a test's or the start's own users. */
    public synchronized Account register(String accountNum, String pwdMd5) {
        Account account = new Account(nextUserId++, accountNum, pwdMd5);
        accounts.put(accountNum, account);
        accountsById.put(account.userId, account);
        return account;
    }

    public synchronized Account account(int userId) {
        return accountsById.get(userId);
    }

    /** The card of a user, or null before the profile is made. */
    public synchronized JSONObject card(int userId) {
        return cards.get(userId);
    }

    /** Sets a user's card fields (nick_name, sex, birthday, signature_desc, avatar) as updating it would. */
    public synchronized JSONObject putCard(int userId, JSONObject fields) throws JSONException {
        JSONObject card = cards.get(userId);
        if (card == null) {
            card = new JSONObject().put("user_id", userId).put("token", 0).put("avatar_token", "0")
                    .put("insert_dt", String.valueOf(System.currentTimeMillis() / 1000));
            cards.put(userId, card);
        }
        for (String key : new String[]{"nick_name", "sex", "birthday", "signature_desc", "avatar"}) {
            if (fields.has(key) && !fields.isNull(key)) {
                card.put(key, fields.get(key));
            }
        }
        if (fields.has("avatar")) {
            card.put("avatar_token", String.valueOf(card.getInt("token") + 1));
        }
        card.put("token", card.getInt("token") + 1);
        return card;
    }

    private void sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        VoiceChatServer.log("SMS code for " + phone + ": " + code);
    }

    private void useSmsCode(String phone, String code) throws VoiceChatServer.Failure {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new VoiceChatServer.Failure(CODE_ERROR);
        }
        smsCodes.remove(phone);
    }

    private JSONObject userJson(Account account) throws JSONException {
        return new JSONObject().put("user_id", account.userId).put("netease_token", account.neteaseToken);
    }

    private Object phoneRegister(VoiceChatServer.Request request) {
        sendSmsCode(request.params.optString("account_num"));
        return null;
    }

    private Object checkCode(VoiceChatServer.Request request) throws Exception {
        String phone = request.params.optString("account_num");
        if (accounts.containsKey(phone)) {
            throw new VoiceChatServer.Failure(ACCOUNT_EXISTS);
        }
        useSmsCode(phone, request.params.optString("code"));
        return userJson(register(phone, request.params.optString("user_pwd")));
    }

    private Object login(VoiceChatServer.Request request) throws Exception {
        Account account = accounts.get(request.params.optString("account_num"));
        if (account == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        if (!account.pwd.equals(request.params.optString("user_pwd"))) {
            throw new VoiceChatServer.Failure(PWD_ERROR);
        }
        return userJson(account);
    }

    private Object smsLogin(VoiceChatServer.Request request) throws Exception {
        String phone = request.params.optString("account_num");
        Account account = accounts.get(phone);
        if (account == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        useSmsCode(phone, request.params.optString("code"));
        return userJson(account);
    }

    private Object thirdLogin(VoiceChatServer.Request request) throws Exception {
        String openId = request.params.optInt("user_origin") + ":" + request.params.optString("account_num");
        Account account = accounts.get(openId);
        if (account == null) {
            account = register(openId, request.params.optString("user_pwd"));
        }
        return userJson(account);
    }

    private Object modifyPwd(VoiceChatServer.Request request) throws Exception {
        Account account = accountsById.get(request.userId);
        if (account == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        if (!account.pwd.equals(request.params.optString("old_pwd"))) {
            throw new VoiceChatServer.Failure(PWD_ERROR);
        }
        account.pwd = request.params.optString("user_pwd");
        return null;
    }

    private Object findPwd(VoiceChatServer.Request request) throws Exception {
        String phone = request.params.optString("account_num");
        Account account = accounts.get(phone);
        if (account == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        useSmsCode(phone, request.params.optString("code"));
        account.pwd = request.params.optString("user_pwd");
        return null;
    }

    private Object getCard(VoiceChatServer.Request request) throws Exception {
        JSONObject card = cards.get(request.params.optInt("user_id"));
        if (card == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        return card;
    }

    private Object updateCard(VoiceChatServer.Request request) throws Exception {
        if (accountsById.get(request.userId) == null) {
            throw new VoiceChatServer.Failure(ACCOUNT_NOT_EXIST);
        }
        // UpdateBusinessCardRequester sends the birthday as "brithday"
        request.params.put("birthday", request.params.opt("brithday"));
        return putCard(request.userId, request.params);
    }
}
