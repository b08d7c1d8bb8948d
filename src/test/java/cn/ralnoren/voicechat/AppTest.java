package cn.ralnoren.voicechat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import io.agora.rtc.RtcEngine;
import server.Users;
import server.VoiceChatServer;

/** Base of the app's tests: a fresh backend stand-in and a fresh database for each test, and a host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "123456";

    protected VoiceChatServer server;
    protected Host host;

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Before
    public void setUpApp() throws Exception {
        // The server outlives a single test, so its state is reset before each one.
        server = Host.server();
        server.reset();
        // Clearing the static DBHelper singleton by reflection makes the next access open a fresh
        // database; renaming that field breaks every test.
        Field dbHelper = DBHelper.class.getDeclaredField("sDBHelper");
        dbHelper.setAccessible(true);
        dbHelper.set(null, null);
        RtcEngine.reset();
        host = new Host();
    }

    /**
     * A user of the backend with a card, signed in as a user does it: the app launched (past the guide), the
     * phone number and password typed on the login screen; it waits for the main screen.
     */
    protected Users.Account signIn(String phone, String nickName) throws Exception {
        // The account is registered with the password's MD5, while the plain PASSWORD is what gets
        // typed on the login screen.
        Users.Account account = server.users.register(phone, MD5Util.md5(PASSWORD));
        server.users.putCard(account.userId, new JSONObject().put("nick_name", nickName).put("sex", 1));
        // Marking the guide as done makes the launch end on the login screen.
        AppPreference.setBooleanValue("key_over_guide", true);
        host.launch();
        host.waitFor(LoginActivity.class);
        host.type(R.id.activity_login_phonenum_edittext, phone);
        host.type(R.id.activity_login_pwd_edittext, PASSWORD);
        host.click(R.id.activity_login_sure_button);
        host.waitFor(MainActivity.class);
        return account;
    }

    /** Launches the app again, as after a restart: the application and its managers are made anew. */
    protected void relaunchApplication() {
        // Only onCreate runs again; the host's activity stack is left as it is.
        RuntimeEnvironment.getApplication().onCreate();
    }
}
