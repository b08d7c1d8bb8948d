/*
 * Runs the main screen through its four tabs and the screens their items open, with a user signed
 * in. Which fragment is visible is found by asking the fragment manager for the added one that is
 * not hidden. Each item is checked by opens, which clicks it, waits for its screen, backs out and
 * waits until the same main activity is on top again. Server calls post blogs and credit coins
 * before the tabs read them.
 */
package cn.ralnoren.voicechat.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.call;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.user;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.find.DynamicActivity;
import cn.ralnoren.voicechat.ui.find.FriendsActivity;
import cn.ralnoren.voicechat.ui.find.MatchActivity;
import cn.ralnoren.voicechat.ui.find.MoreAnonymousActivity;
import cn.ralnoren.voicechat.ui.find.MyAccompanyActivity;
import cn.ralnoren.voicechat.ui.find.OnlineChatFriendsActivity;
import cn.ralnoren.voicechat.ui.find.RankActivity;
import cn.ralnoren.voicechat.ui.find.SingleAnonymousActivity;
import cn.ralnoren.voicechat.ui.me.AlbumActivity;
import cn.ralnoren.voicechat.ui.me.ChargeActivity;
import cn.ralnoren.voicechat.ui.me.GetCoinActivity;
import cn.ralnoren.voicechat.ui.me.GiftActivity;
import cn.ralnoren.voicechat.ui.me.setting.SettingActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import server.Users;

public class MainActivityTest extends AppTest {

    @Test
    public void eachTabShowsItsFragmentAloneAndBackReturnsToRoomsThenQuitsOnASecondBack() throws Exception {
        signIn("13800000001", "Ann");
        MainActivity main = (MainActivity) host.top();
        // After sign-in the rooms tab is the one shown.
        assertEquals(RoomFragment.class, shown(main));
        Users.Account bob = user(server, "13800000002", "Bob", 1, null);
        // Bob posts two blogs, and the Find tab shows only the newest, the second.
        for (String content : new String[]{"first blog", "second blog"}) {
            call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_BLOG, new JSONObject().put("blog_id", content).put("blog_type", 1)
                    .put("content", content).put("attach_list", new JSONArray()));
        }
        host.click(R.id.main_tab_item_2);
        assertEquals(FindFragment.class, shown(main));
        host.waitUntil("the newest blog", () -> host.screen().contains("second blog"));
        assertFalse(host.screen().contains("first blog"));
        host.click(R.id.main_tab_item_3);
        assertEquals(AccompanyFragment.class, shown(main));
        host.click(R.id.main_tab_item_4);
        assertEquals(MeFragment.class, shown(main));

        // Back on a tab other than rooms returns to the rooms tab without finishing.
        host.back();
        assertEquals(RoomFragment.class, shown(main));
        assertFalse(main.isFinishing());
        // On the rooms tab the first back only warns with a toast; the next back finishes the
        // activity.
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void findAndAccompanyOpenTheScreensNothingElseStarts() throws Exception {
        signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_2);
        opens(R.id.fragment_find_dynamic_item, DynamicActivity.class);
        opens(R.id.fragment_find_wealth_rank_item, RankActivity.class);
        opens(R.id.fragment_find_charm_rank_item, RankActivity.class);
        opens(R.id.fragment_find_friends_item, FriendsActivity.class);
        opens(R.id.fragment_find_online_chat_item, OnlineChatFriendsActivity.class);
        opens(R.id.fragment_find_my_accompany_item, MyAccompanyActivity.class);
        // With no blog posted, the dynamic item's value view stays hidden.
        assertFalse("no blog, no value", host.top().findViewById(R.id.fragment_find_dynamic_item)
                .findViewById(R.id.layout_find_item_value).isShown());

        host.click(R.id.main_tab_item_3);
        // Only Ann has signed in, and the accompany tab waits for an online count of one.
        host.waitUntil("the online number", () -> host.screen().contains("在线 1人"));
        opens(R.id.fragment_accompany_single_anonymous_item, SingleAnonymousActivity.class);
        opens(R.id.fragment_accompany_more_anonymous_item, MoreAnonymousActivity.class);
        opens(R.id.fragment_accompany_match_item, MatchActivity.class);
    }

    @Test
    public void meShowsTheCardCoinsAndSignStateAndEachItemOpensItsScreen() throws Exception {
        Users.Account ann = signIn("13800000001", "Ann");
        // 30 coins credited directly on the server must show up on the Me tab.
        server.pay.credit(ann.userId, 30, 0);
        host.click(R.id.main_tab_item_4);
        // The card shows the nickname, the user id, the coin balance and that today's sign-in is
        // not done.
        host.waitUntil("card and coins", () -> host.screen().contains("Ann") && host.screen().contains("" + ann.userId)
                && host.screen().contains("30金币") && host.screen().contains("今日未签到"));

        opens(R.id.fragment_me_userinfo_edit_layout, UserInfoActivity.class);
        opens(R.id.fragment_me_album_item, AlbumActivity.class);
        opens(R.id.fragment_me_wallet_item, ChargeActivity.class);
        opens(R.id.fragment_me_flower_item, GiftActivity.class);
        opens(R.id.fragment_me_setting_item, SettingActivity.class);
        opens(R.id.fragment_me_coin_item, GetCoinActivity.class);
    }

    /**
     * Requires the main activity on top; the final wait compares identity, so it also fails if
     * backing out leaves a different main activity instance.
     */
    private void opens(int item, Class<? extends Activity> screen) {
        Activity main = host.top();
        host.click(item);
        host.waitFor(screen);
        host.back();
        host.waitUntil("back on the main screen", () -> host.top() == main);
    }

    /**
     * Returns the class of the one fragment that is added and not hidden, or null if there is
     * none; null entries are skipped, and a second visible fragment fails the test.
     */
    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                assertEquals("one fragment shown", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
