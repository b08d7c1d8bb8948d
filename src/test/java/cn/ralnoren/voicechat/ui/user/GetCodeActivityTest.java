/*
 * Robolectric tests of registering with an SMS code. The phone and password screen sends the code.
 * The code screen shows a resend countdown and submits the code, which the tests read back from
 * the in-process server. Validation toasts, a wrong code and a phone that is already registered
 * are checked. Each of them leaves the app without a signed-in user.
 */
package cn.ralnoren.voicechat.ui.user;

import static cn.ralnoren.voicechat.ui.user.LoginActivityTest.expectToast;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.MD5Util;

/** Registering with an SMS code: GetCodeActivity, then CheckCodeActivity. */
public class GetCodeActivityTest extends AppTest {

    @Test
    public void registersWithTheSmsCodeSentAgainAfterTheCountdown() throws Exception {
        openRegister();
        next("13800000001", PASSWORD);
        expectToast(host, "发送验证码成功!");
        host.waitFor(CheckCodeActivity.class);
        // One second after sending, the countdown reads 59s. Sixty more seconds reset the label to
        // the resend text.
        host.idleFor(1000);
        assertEquals("59s", timer().getText().toString());
        host.idleFor(60000);
        assertEquals("获取验证码", timer().getText().toString());

        // The reset label is tappable and sends a new code, which restarts the countdown.
        host.click(R.id.activity_register_second_step_timer_textview);
        expectToast(host, "发送验证码成功!");
        host.idleFor(1000);
        assertEquals("59s", timer().getText().toString());
        // Reads the code after the resend, so the latest code is the one submitted.
        sure(server.users.smsCode("13800000001"));
        host.waitFor(PerfectInfoActivity.class);
        int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
        assertEquals("13800000001", server.users.account(userId).accountNum);
    }

    @Test
    public void refusesEmptyFieldsAWrongCodeAndAPhoneRegisteredTwice() throws Exception {
        server.users.register("13800000002", MD5Util.md5(PASSWORD));
        openRegister();
        // Each invalid field gives a toast before any code is sent. A seven-character password is
        // rejected while PASSWORD is accepted.
        next("", PASSWORD);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        next("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        next("13800000001", "1234567");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());

        next("13800000001", PASSWORD);
        host.waitFor(CheckCodeActivity.class);
        sure("");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = server.users.smsCode("13800000001");
        // Picks a code that surely differs from the real one.
        sure(code.equals("000000") ? "111111" : "000000");
        expectToast(host, "注册失败!");

        host.back();
        host.waitFor(GetCodeActivity.class);
        // This phone was registered at the top of the test. The code step still appears, but the
        // registration is refused.
        next("13800000002", PASSWORD);
        host.waitFor(CheckCodeActivity.class);
        sure(server.users.smsCode("13800000002"));
        expectToast(host, "注册失败!");
        host.waitFor(CheckCodeActivity.class);
        // A user id of 0 means no one is signed in after the failures.
        assertEquals(0, MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
    }

    private void openRegister() {
        LoginActivityTest.openLogin(host);
        host.click(R.id.activity_login_register_button);
        host.waitFor(GetCodeActivity.class);
    }

    private void next(String phone, String pwd) {
        host.type(R.id.activity_register_first_step_phonenum_edittext, phone);
        host.type(R.id.activity_register_first_step_pwd_edittext, pwd);
        host.click(R.id.activity_register_first_step_next_button);
    }

    private void sure(String code) {
        host.type(R.id.activity_register_second_step_code_edittext, code);
        host.click(R.id.activity_register_second_step_sure_button);
    }

    private TextView timer() {
        return (TextView) host.top().findViewById(R.id.activity_register_second_step_timer_textview);
    }
}
