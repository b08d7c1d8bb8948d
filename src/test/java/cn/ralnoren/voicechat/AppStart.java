package cn.ralnoren.voicechat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the backend stand-in up, the launcher activity launched, its splash run;
 * prints the activity on screen and its visible texts and saves the screen as target/start-screen.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch();
        System.out.println("Screen: " + host.screen());
        // The path is resolved against the working directory, so the run must start from the
        // module root to write into its target.
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        host.savePng(png);
        System.out.println("Saved: " + png);
    }
}
