/*
 * Robolectric tests of the user profile screen, run against an in-process backend. Each test first
 * builds state on the server: users, cards, labels, gifts, accompany time, an album post and a
 * room. It then signs in through the app, goes to the profile and waits on the Host until the
 * asynchronously loaded values are rendered. The static helpers are shared with other test
 * classes. They seed backend users, call backend ops as another user, and find or tap views by
 * their visible text.
 */
package cn.ralnoren.voicechat.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.Host;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.me.UserInfoEditActivity;
import cn.ralnoren.voicechat.ui.message.MessageDetailActivity;
import server.Users;
import server.VoiceChatServer;

public class UserInfoActivityTest extends AppTest {

    /** A backend user with a card; with a location ("latitude,longitude") uploaded as the app does, which makes them online. */
    public static Users.Account user(VoiceChatServer server, String phone, String nickName, int sex, String location) throws Exception {
        // The password is stored as its MD5 digest, as the other tests register it too.
        Users.Account account = server.users.register(phone, MD5Util.md5(PASSWORD));
        server.users.putCard(account.userId, new JSONObject().put("nick_name", nickName).put("sex", sex));
        // A null location leaves the user without an uploaded position. "31.23,121.47" splits into
        // latitude 31.23 and longitude 121.47.
        if (location != null) {
            String[] parts = location.split(",");
            call(server, account.userId, OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_LOCATION, new JSONObject().put("latitude", Double.parseDouble(parts[0]))
                    .put("longitude", Double.parseDouble(parts[1])));
        }
        return account;
    }

    /** An op of the backend as another user sends it; gives the answer's data. */
    public static Object call(VoiceChatServer server, int userId, int op, JSONObject params) throws Exception {
        // The request envelope carries op_type, user_id and params, as the app's own requests do.
        JSONObject answer = new JSONObject(server.call(new JSONObject().put("op_type", op).put("user_id", userId).put("params", params)));
        // Any nonzero result fails the test, and the whole answer is the failure message.
        assertEquals(answer.toString(), 0, answer.getInt("result"));
        // The data may be an object or an array, so callers cast it to what the op returns.
        return answer.get("data");
    }

    /**
     * A depth-first search for a TextView whose text equals the given text exactly. It returns the
     * first match in child order, or null. A view that is not shown is skipped together with all
     * its descendants.
     */
    public static View viewWithText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(Host host, String text) {
        return viewWithText(host.top().getWindow().getDecorView(), text) != null;
    }

    /** Taps the text a user sees (the first one shown): the clickable view around it gets the click. */
    public static void clickText(Host host, String text) {
        // Waiting first covers text that arrives after an asynchronous load. Otherwise the search
        // below could return null.
        host.waitUntil("\"" + text + "\" shown", () -> shows(host, text));
        View view = viewWithText(host.top().getWindow().getDecorView(), text);
        // Walks up from the text to the nearest ancestor with a click listener, such as the row of
        // a list item.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.sync();
    }

    public static String text(Host host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    public static void waitToast(Host host, String toast) {
        host.waitUntil("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Goes from the second main tab to the online chat list and taps the user's nickname there.
     * Only users who uploaded a location are listed as online. Returns the profile activity.
     */
    private Activity openProfileOfOnlineUser(String nickName) {
        host.click(R.id.main_tab_item_2);
        host.click(R.id.fragment_find_online_chat_item);
        clickText(host, nickName);
        host.waitFor(UserInfoActivity.class);
        return host.top();
    }

    @Test
    public void anotherUsersProfileShowsTheirCardValuesAlbumGiftsAndAccompanyAndItsActionsWork() throws Exception {
        Users.Account bob = user(server, "13800000002", "Bob", 2, "31.23,121.47");
        Users.Account carol = user(server, "13800000003", "Carol", 2, null);
        // Today minus 20 years plus one day: the 20th birthday is tomorrow, so the age shown below
        // is still 19.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        server.users.putCard(bob.userId, new JSONObject().put("signature_desc", "hello from Bob")
                .put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime())));
        call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_SET_LABEL, new JSONObject().put("label_list", "1,3"));
        // Carol gets the coins her gift needs. This gift gives Bob the charm value of 10 checked
        // below, and Ann's later gift raises it to 11.
        server.pay.credit(carol.userId, 10, 0);
        call(server, carol.userId, OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT, new JSONObject().put("to_user_id", bob.userId).put("gift_id", 6));
        server.social.addAccompany(bob.userId, carol.userId, 30);
        // A blog id must be fetched before the upload that uses it. The single picture attachment
        // becomes the album's only item.
        String blogId = ((JSONObject) call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLOG_ID, new JSONObject())).getString("blog_id");
        call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_BLOG, new JSONObject().put("blog_id", blogId).put("blog_type", 1).put("content", "pic")
                .put("attach_list", new JSONArray().put(new JSONObject().put("attach_type", 0).put("attach_url", "p1.jpg"))));
        server.rooms.create(bob.userId, "Bob's room", "", "");
        // Ann signs in after all the seeding, so the screens load the finished state. Her single
        // coin pays for exactly one gift.
        Users.Account ann = signIn("13800000001", "Ann");
        server.pay.credit(ann.userId, 1, 0);

        Activity profile = openProfileOfOnlineUser("Bob");
        for (String shown : new String[]{"hello from Bob", "" + bob.userId, "上海市", "90后", "吃货", "1分钟"}) {
            host.waitUntil(shown, () -> shows(host, shown));
        }
        assertEquals("20 tomorrow", "19", text(host, R.id.fragment_me_age_textview));
        host.waitUntil("charm value", () -> text(host, R.id.activity_userinfo_charm_value_textview).equals("10"));
        assertEquals("LV1", text(host, R.id.activity_userinfo_wealth_level_textview));
        ViewGroup medals = (ViewGroup) profile.findViewById(R.id.activity_userinfo_medal_layout);
        host.waitUntil("medal", () -> medals.getChildCount() == 1);
        host.waitUntil("received gift", () -> profile.findViewById(R.id.item_recv_gift_num_textview) != null
                && text(host, R.id.item_recv_gift_num_textview).equals("1"));
        ViewGroup album = (ViewGroup) profile.findViewById(R.id.activity_userInfo_album_list_layout);
        host.waitUntil("album", () -> album.getChildCount() == 1);
        ((ViewGroup) album.getChildAt(0)).getChildAt(0).performClick();
        host.waitFor(ImageBrowserActivity.class);
        host.back();

        host.click(R.id.activity_userinfo_attention_button);
        host.waitUntil("followed", () -> text(host, R.id.activity_userinfo_attention_textview).equals("已关注"));
        // Ann's friend list, read from the server, has Bob first, so the follow reached the
        // backend and not just the button label.
        assertEquals(bob.userId, ((JSONArray) call(server, ann.userId, OpTypeConfig.OPTYPE_INTERFACEWS_GET_FRIEND, new JSONObject().put("token_dt", "0")))
                .getJSONObject(0).getInt("to_user_id"));

        host.click(R.id.activity_userinfo_send_gift_button);
        clickText(host, "一心一意");
        host.click(R.id.fragment_room_gift_send_text);
        waitToast(host, "送礼成功");
        // The 10 from Carol's gift plus 1 from Ann's gift.
        assertEquals(11, server.gifts.charmValue(bob.userId));

        host.click(R.id.activity_userinfo_send_message_button);
        host.waitFor(MessageDetailActivity.class);
        // The message screen is opened for Bob's id, which it gets through the intent extra.
        assertEquals(bob.userId, host.top().getIntent().getIntExtra(MessageDetailActivity.EXTRA_DATA_USER_ID, 0));
        host.back();
        host.click(R.id.activity_userinfo_my_room_layout);
        host.waitFor(RoomInfoActivity.class);
        host.waitUntil("Bob's room", () -> shows(host, "Bob's room"));
    }

    @Test
    public void myOwnProfileHasNoActionsAndEditsMyInfoWhileAGiftWithoutCoinsFails() throws Exception {
        Users.Account bob = user(server, "13800000002", "Bob", 1, "31.23,121.47");
        Users.Account ann = signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_4);
        host.click(R.id.fragment_me_userinfo_edit_layout);
        host.waitFor(UserInfoActivity.class);
        host.waitUntil("my id", () -> shows(host, "" + ann.userId));
        assertEquals(View.GONE, host.top().findViewById(R.id.activity_userinfo_bottom_layout).getVisibility());
        clickText(host, "设置");
        host.waitFor(UserInfoEditActivity.class);
        host.back();
        host.back();

        Activity profile = openProfileOfOnlineUser("Bob");
        // The same bottom bar shows on another user's profile.
        assertTrue(profile.findViewById(R.id.activity_userinfo_bottom_layout).isShown());
        host.click(R.id.activity_userinfo_send_gift_button);
        clickText(host, "一心一意");
        host.click(R.id.fragment_room_gift_send_text);
        waitToast(host, "送礼失败");
        assertEquals(0, server.gifts.charmValue(bob.userId));
    }
}
