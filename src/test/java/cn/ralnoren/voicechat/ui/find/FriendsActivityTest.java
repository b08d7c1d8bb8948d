/*
 * Drives the friend screens of the Find tab against the in-process test server. Users and
 * friendships are set up by direct server calls. The app is then steered through host clicks,
 * typing and waits, and results are checked both on screen and by asking the server again. Small
 * helpers read list rows by view id, either their texts or their user-id tags, and poll until they
 * match. Each test signs a user in first, because openFind starts from the main screen's tabs.
 */
package cn.ralnoren.voicechat.ui.find;

import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.call;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.clickText;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.shows;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.user;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.business.AddOrDelFriendRequester;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.me.setting.BlackListActivity;
import cn.ralnoren.voicechat.ui.me.setting.SettingActivity;
import cn.ralnoren.voicechat.ui.message.MessageDetailActivity;
import cn.ralnoren.voicechat.ui.room.FriendSettingActivity;
import cn.ralnoren.voicechat.ui.room.SetFriendRemarkActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import cn.ralnoren.voicechat.view.SwitchItem;
import server.Users;

public class FriendsActivityTest extends AppTest {

    /**
     * Passed to user(...) as a latitude,longitude location; in the first test only Bob gets it,
     * and the online layout then holds one row.
     */
    private static final String SHANGHAI = "31.23,121.47";

    /**
     * Makes userId follow toUserId through the server's add-or-delete-friend operation with the
     * add act type, without going through the UI.
     */
    private void follow(int userId, int toUserId) throws Exception {
        call(server, userId, OpTypeConfig.OPTYPE_INTERFACEWS_ADD_OR_DEL_FRIEND, new JSONObject().put("to_user_id", toUserId).put("act_type", AddOrDelFriendRequester.ACT_TYPE_ADD));
    }

    /**
     * Reads the index-th entry of userId's friend list from the server; the tests read index 1 as
     * Bob's entry, Bob having been followed before Carol.
     */
    private JSONObject friend(int userId, int index) throws Exception {
        return ((JSONArray) call(server, userId, OpTypeConfig.OPTYPE_INTERFACEWS_GET_FRIEND, new JSONObject().put("token_dt", "0"))).getJSONObject(index);
    }

    /**
     * Counts userId's blacklist entries on the server; the checked exception is rethrown unchecked
     * so the count can be read inside waitUntil conditions.
     */
    private int blacks(int userId) {
        try {
            return ((JSONArray) call(server, userId, OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLACK, new JSONObject())).length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user ids of a list's rows (the tag its adapter puts on a row's views). */
    private static List<Object> userIds(ViewGroup list, int id) {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that lack the view, such as headers, are skipped rather than counted.
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                ids.add(view.getTag());
            }
        }
        return ids;
    }

    /** The texts of a view id in each row of a list (or a layout of rows). */
    private static List<String> column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                // A hidden view adds "-", so a row without, say, the friend label still keeps its
                // place, as in the accompany test's ("好友", "-").
                texts.add(view.isShown() ? ((TextView) view).getText().toString() : "-");
            }
        }
        return texts;
    }

    private void waitColumn(ViewGroup list, int id, String... texts) {
        // Polls until the column equals the given texts exactly, in order and in count; the same
        // texts serve as the wait's description.
        host.waitUntil(Arrays.toString(texts), () -> column(list, id).equals(Arrays.asList(texts)));
    }

    private int rows(int id) {
        // Counts the child views of a layout on the top activity, which these friend layouts hold
        // one per row.
        return ((ViewGroup) host.top().findViewById(id)).getChildCount();
    }

    /**
     * Switches to the main screen's second tab, the Find tab, and opens one of its items; the main
     * screen must be on top.
     */
    private void openFind(int item) {
        host.click(R.id.main_tab_item_2);
        host.click(item);
    }

    private SwitchItem switchItem(int id) {
        return (SwitchItem) host.top().findViewById(id);
    }

    /**
     * Clicks the switch inside a SwitchItem row, then syncs the host so the change is handled
     * before the caller checks toasts or the server.
     */
    private void toggle(int id) {
        switchItem(id).findViewById(R.id.layout_switch_item_switch).performClick();
        host.sync();
    }

    /**
     * From a user's profile screen, taps the text "设置" and waits for the friend settings screen.
     */
    private void openSettingsOfProfile() {
        host.waitFor(UserInfoActivity.class);
        clickText(host, "设置");
        host.waitFor(FriendSettingActivity.class);
    }

    @Test
    public void friendsAreListedAsStarOnlineAndAllAndAFriendsTypeAndRemarkAreSet() throws Exception {
        // Bob has a location and Carol none; Ann follows both through the server before she opens
        // the app's friend list.
        Users.Account bob = user(server, "13800000002", "Bob", 1, SHANGHAI);
        Users.Account carol = user(server, "13800000003", "Carol", 2, null);
        Users.Account ann = signIn("13800000001", "Ann");
        follow(ann.userId, bob.userId);
        follow(ann.userId, carol.userId);

        openFind(R.id.fragment_find_friends_item);
        host.waitFor(FriendsActivity.class);
        // The offline layout lists all friends (2) and the online layout only Bob (1); with no
        // starred friend, the star section shows its empty text.
        host.waitUntil("all 2, online 1, no star", () -> rows(R.id.activity_friends_offline_list_layout) == 2
                && rows(R.id.activity_friends_online_list_layout) == 1 && shows(host, "暂无特别关注")
                && shows(host, "Carol") && shows(host, "Bob"));
        host.click(R.id.activity_friends_new_friends_layout);
        host.waitFor(NewFriendActivity.class);
        // Carol, followed last, comes before Bob on the new friends screen.
        waitColumn((ViewGroup) host.top().findViewById(R.id.activity_new_friend_listview), R.id.item_friends_list_name, "Carol", "Bob");
        host.back();

        clickText(host, "Bob");
        host.waitFor(UserInfoActivity.class);
        host.waitUntil("followed", () -> shows(host, "已关注"));
        openSettingsOfProfile();
        toggle(R.id.activity_friend_setting_star_item);
        waitToast(host, "设置成功");
        // Starring is checked on the server: Ann's friend entry at index 1, Bob's, now carries the
        // star type.
        assertEquals(Constants.FriendType.FRIEND_TYPE_STAR, friend(ann.userId, 1).getInt("friend_type"));
        host.click(R.id.activity_friend_setting_remarks_item);
        host.waitFor(SetFriendRemarkActivity.class);
        host.type(R.id.actvity_set_friend_remark_edittext, "Bobby");
        // The counter shows the typed length over the limit: "Bobby" is 5 characters, so it reads
        // "5/6".
        assertEquals("5/6", ((TextView) host.top().findViewById(R.id.actvity_set_friend_remark_num)).getText().toString());
        clickText(host, "保存");
        host.waitFor(FriendSettingActivity.class);
        // Saving closes the remark screen and leaves the success toast as the latest one.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Bobby", friend(ann.userId, 1).getString("remark"));

        // Three backs leave the settings, the profile and the friend list, so the list is opened
        // afresh from the main screen.
        host.back();
        host.back();
        host.back();
        host.click(R.id.fragment_find_friends_item);
        host.waitFor(FriendsActivity.class);
        // The reopened list shows Bob under the star section.
        waitColumn((ViewGroup) host.top().findViewById(R.id.activity_friends_star_list_layout), R.id.item_friends_list_name, "Bob");
        clickText(host, "Bob");
        openSettingsOfProfile();
        // The settings screen reads the star state back, so its switch starts checked.
        host.waitUntil("star shown", () -> switchItem(R.id.activity_friend_setting_star_item).isChecked());
    }

    @Test
    public void settingsForSomeoneWhoIsNotAFriendAreRefusedAndAnEmptyRemarkIsNotSent() throws Exception {
        // Bob is not Ann's friend here; he is reached through the online chat list.
        user(server, "13800000002", "Bob", 1, SHANGHAI);
        signIn("13800000001", "Ann");
        openFind(R.id.fragment_find_online_chat_item);
        clickText(host, "Bob");
        openSettingsOfProfile();
        toggle(R.id.activity_friend_setting_star_item);
        // Starring someone who is not a friend fails and is reported with a toast.
        waitToast(host, "设置失败,请重试");
        host.click(R.id.activity_friend_setting_remarks_item);
        host.waitFor(SetFriendRemarkActivity.class);
        // An empty remark is refused at once with a toast, which is checked without waiting.
        clickText(host, "保存");
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        host.type(R.id.actvity_set_friend_remark_edittext, "Bobby");
        clickText(host, "保存");
        // A non-empty remark is sent and refused; this failure toast ends with "!", and the remark
        // screen stays open.
        waitToast(host, "设置失败,请重试!");
        assertFalse(host.top().isFinishing());
    }

    @Test
    public void aUserBlackedFromTheirSettingsIsInTheBlacklistAndUnblackingTakesThemOff() throws Exception {
        user(server, "13800000002", "Bob", 1, SHANGHAI);
        Users.Account ann = signIn("13800000001", "Ann");
        openFind(R.id.fragment_find_online_chat_item);
        clickText(host, "Bob");
        openSettingsOfProfile();
        // Blacking needs no friendship: Bob is reached from the online list, and the toggle alone
        // adds him to Ann's blacklist on the server.
        toggle(R.id.activity_friend_setting_black_item);
        host.waitUntil("blacked", () -> blacks(ann.userId) == 1);

        // Backs out of the settings, the profile and the online list to the main screen, then
        // reaches the blacklist through the Me tab's settings.
        host.back();
        host.back();
        host.back();
        host.waitFor(MainActivity.class);
        host.click(R.id.main_tab_item_4);
        host.click(R.id.fragment_me_setting_item);
        host.waitFor(SettingActivity.class);
        host.click(R.id.activity_setting_black_item);
        host.waitFor(BlackListActivity.class);
        clickText(host, "Bob");
        openSettingsOfProfile();
        // Opened from the blacklist, the settings screen shows the black switch already on.
        host.waitUntil("black shown", () -> switchItem(R.id.activity_friend_setting_black_item).isChecked());
        toggle(R.id.activity_friend_setting_black_item);
        host.waitUntil("unblacked", () -> blacks(ann.userId) == 0);

        // Three backs go from the settings through the profile and the blacklist to the settings
        // screen, where the blacklist is opened again.
        host.back();
        host.back();
        host.back();
        host.click(R.id.activity_setting_black_item);
        host.waitFor(BlackListActivity.class);
        // Waits for the latest dialog, shown while the list loads, to close before the rows are
        // counted.
        host.waitUntil("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) host.top().findViewById(R.id.activity_black_list_listview)).getChildCount());
    }

    @Test
    public void onlineChatFriendsAreListedByTypeAndSayHelloOpensTheChat() throws Exception {
        Users.Account bob = user(server, "13800000002", "Bob", 1, SHANGHAI);
        Users.Account cindy = user(server, "13800000003", "Cindy", 2, SHANGHAI);
        Users.Account dave = user(server, "13800000004", "Dave", 1, SHANGHAI);
        server.users.card(dave.userId).put("insert_dt", "1000");
        signIn("13800000001", "Ann");
        openFind(R.id.fragment_find_online_chat_item);
        host.waitFor(OnlineChatFriendsActivity.class);
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.activity_online_chat_friends_viewpager);
        // Expected user ids for each page, in the same order as the tabs below (all, xx, sg, mn);
        // the mn page, for example, lists only Cindy.
        List<List<Object>> pages = Arrays.asList(Arrays.<Object>asList(dave.userId, cindy.userId, bob.userId),
                Arrays.<Object>asList(cindy.userId, bob.userId), Arrays.<Object>asList(dave.userId, bob.userId), Arrays.<Object>asList(cindy.userId));
        int[] tabs = {R.id.activity_online_chat_friends_all_radiobutton, R.id.activity_online_chat_friends_xx_radiobutton,
                R.id.activity_online_chat_friends_sg_radiobutton, R.id.activity_online_chat_friends_mn_radiobutton};
        ViewGroup list = null;
        // Each tab click must turn the pager to the same index; the page's rows are then compared
        // by the user-id tags on their name views.
        for (int i = 0; i < tabs.length; i++) {
            host.click(tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            // The page's fragment is taken from the adapter by position, and its list view is
            // found inside that fragment's view.
            ViewGroup page = (ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.fragment_online_chat_friend_listview);
            List<Object> expected = pages.get(i);
            host.waitUntil("page " + i, () -> userIds(page, R.id.item_online_chat_friend_name_textview).equals(expected));
            list = page;
        }
        // After the loop, list is the last page, the mn one, whose only row is Cindy's, so saying
        // hello opens a chat with her.
        list.findViewById(R.id.item_online_chat_friend_say_hello_imagebutton).performClick();
        host.waitFor(MessageDetailActivity.class);
        assertEquals(cindy.userId, host.top().getIntent().getIntExtra(MessageDetailActivity.EXTRA_DATA_USER_ID, 0));
    }

    @Test
    public void myAccompanyListsTimeTogetherAndMarksFriends() throws Exception {
        Users.Account bob = user(server, "13800000002", "Bob", 1, null);
        Users.Account cindy = user(server, "13800000003", "Cindy", 2, null);
        Users.Account ann = signIn("13800000001", "Ann");
        // Ann kept Bob company for 300 seconds, and Cindy kept Ann company for two days, 172800
        // seconds; both directions are listed.
        server.social.addAccompany(ann.userId, bob.userId, 300);
        server.social.addAccompany(cindy.userId, ann.userId, 2 * 86400);
        follow(ann.userId, bob.userId);
        openFind(R.id.fragment_find_my_accompany_item);
        host.waitFor(MyAccompanyActivity.class);
        ViewGroup list = (ViewGroup) host.top().findViewById(R.id.activity_my_accompany_listview);
        waitColumn(list, R.id.item_my_accompany_name, "Bob", "Cindy");
        // 300 seconds reads "5分钟" (5 minutes) and 172800 seconds reads "2天" (2 days).
        assertEquals(Arrays.asList("5分钟", "2天"), column(list, R.id.item_my_accompany_time));
        // Only Bob, whom Ann follows, is marked as a friend; Cindy's label is hidden, and column
        // turns that into "-".
        assertEquals(Arrays.asList("好友", "-"), column(list, R.id.item_my_accompany_friend_textview));
        clickText(host, "Cindy");
        host.waitFor(UserInfoActivity.class);
        // Tapping a row opens the profile of that row's user.
        assertEquals(cindy.userId, host.top().getIntent().getIntExtra(UserInfoActivity.EXTRA_DATA_UID, 0));
    }
}
