/*
 * Robolectric tests of the login screen against the in-process server: phone and password login,
 * QQ and WeChat login, and password recovery by SMS code. The static helpers open the login screen
 * past the guide, fill in and submit the form, and wait for a toast. They are shared with the
 * other user tests.
 */
package cn.ralnoren.voicechat.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.Host;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.User;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import server.Users;

public class LoginActivityTest extends AppTest {

    @Test
    public void logsInWithPhoneAndPasswordAndGetsTheCard() throws Exception {
        // signIn registers the account with the nickname and logs in through the screen.
        Users.Account account = signIn("13800000001", "Ann");
        User user = MyApplication.getInstance().getManager(UserManager.class).getUser();
        assertEquals(account.userId, user.getUserId());
        assertEquals(account.neteaseToken, user.getNeteaseToken());
        assertEquals("Ann", MyApplication.getInstance().getManager(BusinessCardManager.class).getBusinessCard().getNickName());
        // The login is also saved in preferences as JSON. If it is missing, the "{}" default makes
        // getInt throw, which fails the test.
        assertEquals(account.userId, new JSONObject(AppPreference.getStringValue("key_account_info", "{}")).getInt("user_id"));
    }

    @Test
    public void refusesEmptyFieldsBeforeAnyRequestAndAWrongPasswordOrPhoneFromTheServer() throws Exception {
        server.users.register("13800000001", MD5Util.md5(PASSWORD));
        openLogin(host);
        // Both local checks toast at once. The null latest dialog shows that no request was
        // started.
        login(host, "", PASSWORD);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        login(host, "13800000001", "12345");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        assertNull("no request made", ShadowDialog.getLatestDialog());

        // A wrong password and an unknown phone are refused by the server with different toasts,
        // and no user is set.
        login(host, "13800000001", "654321");
        expectToast(host, "帐号或密码错误");
        login(host, "13800000009", PASSWORD);
        expectToast(host, "帐号不存在");
        assertEquals(0, MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void logsInWithQQAndWeChat() throws Exception {
        openLogin(host);
        // A first QQ login creates a new account, named "1:" plus the QQ user, and goes on to
        // complete the profile.
        host.click(R.id.activity_login_qq_button);
        host.waitFor(PerfectInfoActivity.class);
        int qqUserId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
        assertEquals("1:qq_user", server.users.account(qqUserId).accountNum);

        // An account registered beforehand under the WeChat name makes the WeChat login sign in as
        // that existing user.
        Users.Account weChat = server.users.register("2:wechat_user", MD5Util.md5("x"));
        host.back();
        host.waitFor(LoginActivity.class);
        host.click(R.id.activity_login_wechat_button);
        host.waitFor(PerfectInfoActivity.class);
        assertEquals(weChat.userId, MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
    }

    @Test
    public void findsThePasswordWithTheSmsCode() throws Exception {
        Users.Account account = server.users.register("13800000001", MD5Util.md5(PASSWORD));
        server.users.putCard(account.userId, new JSONObject().put("nick_name", "Ann"));
        openLogin(host);
        host.click(R.id.activity_login_fogert_pwd_text);
        host.waitFor(FindPwdActivity.class);
        host.type(R.id.activity_find_pwd_phonenum_edittext, "13800000001");
        host.click(R.id.activity_find_pwd_timer_button);
        expectToast(host, "发送验证码成功!");
        String code = server.users.smsCode("13800000001");
        host.type(R.id.activity_find_pwd_pwd_edittext, "654321");
        host.click(R.id.activity_find_pwd_sure_button);
        // Submitting without a code is refused locally. A wrong code is refused by the server, and
        // the real code then succeeds.
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        host.type(R.id.activity_find_pwd_code_edittext, code.equals("000000") ? "111111" : "000000");
        host.click(R.id.activity_find_pwd_sure_button);
        expectToast(host, "密码找回失败,请重试!");
        host.type(R.id.activity_find_pwd_code_edittext, code);
        host.click(R.id.activity_find_pwd_sure_button);
        expectToast(host, "密码找回成功,请登录!");
        host.waitFor(LoginActivity.class);

        // After the reset only the new password "654321" works.
        login(host, "13800000001", PASSWORD);
        expectToast(host, "帐号或密码错误");
        login(host, "13800000001", "654321");
        host.waitFor(MainActivity.class);
    }

    /** The login screen after the app's start (past the guide). */
    static void openLogin(Host host) {
        // Marking the guide as done before launch makes the app go straight to login.
        AppPreference.setBooleanValue("key_over_guide", true);
        host.launch();
        host.waitFor(LoginActivity.class);
    }

    public static void login(Host host, String phone, String pwd) {
        host.type(R.id.activity_login_phonenum_edittext, phone);
        host.type(R.id.activity_login_pwd_edittext, pwd);
        host.click(R.id.activity_login_sure_button);
    }

    public static void expectToast(Host host, String text) {
        host.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The reset makes a later expectToast with the same text wait for a new toast instead of
        // matching this one.
        ShadowToast.reset();
    }
}
