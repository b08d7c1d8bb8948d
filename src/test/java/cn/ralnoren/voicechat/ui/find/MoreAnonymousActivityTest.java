/*
 * Checks that the accompany tab's single anonymous, more anonymous and match items each open their
 * screen, and that leaving each one returns to the main screen, by the back key or, for the more
 * anonymous screen, by its own back button.
 */
package cn.ralnoren.voicechat.ui.find;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.ui.main.MainActivity;

/** The anonymous and match screens of the accompany tab. */
public class MoreAnonymousActivityTest extends AppTest {

    @Test
    public void theAnonymousAndMatchScreensOpenFromTheAccompanyTabAndCloseWithBack() throws Exception {
        signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_3);

        host.click(R.id.fragment_accompany_single_anonymous_item);
        host.waitFor(SingleAnonymousActivity.class);
        // The single anonymous screen is recognised by its title text.
        assertTrue(host.screen().contains("单人匿名聊天"));
        host.back();
        host.waitFor(MainActivity.class);

        host.click(R.id.fragment_accompany_more_anonymous_item);
        host.waitFor(MoreAnonymousActivity.class);
        assertTrue(host.top().findViewById(R.id.activity_more_anonyous_indicatorview).isShown());
        host.click(R.id.activity_more_anonyous_back);
        host.waitFor(MainActivity.class);

        host.click(R.id.fragment_accompany_match_item);
        host.waitFor(MatchActivity.class);
        host.back();
        host.waitFor(MainActivity.class);
    }
}
