package cn.ralnoren.voicechat;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.ralnoren.voicechat.core.datebase.DBHelper;
import server.VoiceChatServer;

/** Base of the app's tests: a fresh backend stand-in and a fresh database for each test, and a host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected VoiceChatServer server;
    protected Host host;

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Before
    public void setUpApp() throws Exception {
        server = Host.server();
        server.reset();
        Field dbHelper = DBHelper.class.getDeclaredField("sDBHelper");
        dbHelper.setAccessible(true);
        dbHelper.set(null, null);
        host = new Host();
    }

    /** Launches the app again, as after a restart: the application and its managers are made anew. */
    protected void relaunchApplication() {
        RuntimeEnvironment.getApplication().onCreate();
    }
}
