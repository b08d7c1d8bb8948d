/*
 * Drives the settings screen end to end against the test backend: it opens it from the Me tab,
 * changes the password through ModifyPwdActivity, logs out, and opens the notice and about web
 * pages. Each step taps a view by id and then waits for the expected activity or toast.
 */
package cn.ralnoren.voicechat.ui.me.setting;

import static cn.ralnoren.voicechat.ui.user.LoginActivityTest.expectToast;
import static cn.ralnoren.voicechat.ui.user.LoginActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.Host;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.ui.WebActivity;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import server.Users;

public class SettingActivityTest extends AppTest {

    @Test
    public void changesThePasswordAfterRefusingAWrongOldOneAndLogsOut() throws Exception {
        // Four attempts in order: an empty old password and a mismatched confirmation are refused
        // on the device before any request, while a wrong old password is refused by the backend,
        // which is why that toast is awaited with expectToast rather than read at once.
        openSettings();
        host.click(R.id.activity_setting_pwd_item);
        host.waitFor(ModifyPwdActivity.class);
        modify("", "654321", "654321");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        modify(PASSWORD, "654321", "654320");
        assertEquals("两次输入的密码不一致,请重试!", ShadowToast.getTextOfLatestToast());
        modify("111111", "654321", "654321");
        expectToast(host, "密码修改失败,请重试!");
        modify(PASSWORD, "654321", "654321");
        expectToast(host, "密码成功");
        host.waitFor(SettingActivity.class);

        // Logging out must clear the signed-in user, so the user id drops to 0 rather than keeping
        // the account's id.
        host.click(R.id.activity_setting_logout_button);
        host.waitFor(LoginActivity.class);
        assertEquals(0, MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());

        // A fresh application and Host prove the change reached the backend: the old password is
        // now refused and only the new one signs in.
        relaunchApplication();
        host = new Host();
        host.launch();
        host.waitFor(LoginActivity.class);
        login(host, "13800000001", PASSWORD);
        expectToast(host, "帐号或密码错误");
        login(host, "13800000001", "654321");
        host.waitFor(MainActivity.class);
    }

    @Test
    public void showsTheNoticeAndAboutPages() throws Exception {
        openSettings();
        host.click(R.id.activity_setting_user_notice_item);
        host.waitFor(WebActivity.class);
        assertEquals("用户须知", ((TextView) host.top().findViewById(R.id.activity_web_title_textview)).getText().toString());
        // The notice page must load exactly the URL that Config gives, as the WebView shadow
        // recorded it.
        assertEquals(Config.getHelpNoteUrl(), shadowOf((WebView) host.top().findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
        host.back();
        host.click(R.id.activity_setting_about_voice_chat_item);
        host.waitFor(WebActivity.class);
        assertEquals(Config.getHelpAbountUrl(), shadowOf((WebView) host.top().findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
    }

    private void openSettings() throws Exception {
        Users.Account account = signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_4);
        host.click(R.id.fragment_me_setting_item);
        host.waitFor(SettingActivity.class);
        // The settings screen shows the account's user id as a plain decimal string, so opening it
        // also checks the signed-in account.
        assertEquals("" + account.userId, ((TextView) host.top().findViewById(R.id.activity_setting_userid_textview)).getText().toString());
    }

    /**
     * Types into all three fields before the tap, so each call replaces what the previous attempt
     * left there.
     */
    private void modify(String oldPwd, String newPwd, String sure) {
        host.type(R.id.activity_modify_pwd_old_pwd_edittext, oldPwd);
        host.type(R.id.activity_modify_pwd_new_pwd_edittext, newPwd);
        host.type(R.id.activity_modify_pwd_sure_new_pwd_edittext, sure);
        host.click(R.id.activity_modify_pwd_modify_button);
    }
}
