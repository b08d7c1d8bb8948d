/*
 * Covers where the launcher activity leads after its splash. On first run it shows the guide,
 * which opens login. A saved account with a card goes to the main screen, and one without a card
 * goes to PerfectInfoActivity. Leaving during the splash opens nothing.
 */
package cn.ralnoren.voicechat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.Host;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.ralnoren.voicechat.ui.user.PerfectInfoActivity;
import server.Users;

public class StartActivityTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideWhoseStartButtonOpensLoginAndIsNotShownAgain() {
        Activity start = host.launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.guide_container).getVisibility());
        ViewPager pager = (ViewPager) start.findViewById(R.id.guide_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the 4 guide pages without animation, so the start button can be
        // tapped.
        pager.setCurrentItem(3, false);
        host.click(R.id.guide_start);
        host.waitFor(LoginActivity.class);
        assertTrue(AppPreference.getBooleanValue("key_over_guide", false));

        // A second Host with the same stored preferences stands for a later run; the guide flag
        // makes it go straight to login.
        Host next = new Host();
        next.launch();
        next.waitFor(LoginActivity.class);
    }

    @Test
    public void aSavedUserGoesToMainWithACardAndToPerfectInfoWithout() throws Exception {
        Users.Account withCard = savedUser("13800000001");
        server.users.putCard(withCard.userId, new JSONObject().put("nick_name", "Ann").put("sex", 2));
        host.launch();
        host.waitFor(MainActivity.class);

        // The second account, stored without a card, replaces the first in the saved account info.
        savedUser("13800000002");
        Host next = new Host();
        next.launch();
        next.waitFor(PerfectInfoActivity.class);
    }

    @Test
    public void leavingDuringTheSplashOpensNothingLater() {
        AppPreference.setBooleanValue("key_over_guide", true);
        // start() rather than launch(), so no splash time passes before the back key.
        host.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        host.back();
        // 2100 ms is more than the 2-second splash, so anything it would open after the delay
        // would be on the stack now.
        host.idleFor(2100);
        assertEquals("(no activity)", host.screen());
    }

    private Users.Account savedUser(String phone) throws Exception {
        Users.Account account = server.users.register(phone, MD5Util.md5(PASSWORD));
        AppPreference.setBooleanValue("key_over_guide", true);
        AppPreference.setStringValue("key_account_info", new JSONObject()
                .put("user_id", account.userId).put("netease_token", account.neteaseToken).toString());
        // Restarting the application makes its managers anew, and they read the account just
        // stored.
        relaunchApplication();
        return account;
    }
}
