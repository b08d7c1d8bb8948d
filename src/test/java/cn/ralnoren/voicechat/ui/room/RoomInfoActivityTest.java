/*
 * Runs the room owner's and the member's jobs: setting and clearing the topic, baldrics seen on
 * both sides, another room's info with praise and focus, and inviting friends. Rooms are keyed by
 * their owner's user id, so ann.userId and bob.id also serve as room ids in backend calls. Each
 * test sets up the other users through Guests or direct server calls first, and only then signs
 * Ann in, so her screens load that state.
 */
package cn.ralnoren.voicechat.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.business.AddOrDelFriendRequester;
import cn.ralnoren.voicechat.core.manager.message.BaldricAttachment;
import cn.ralnoren.voicechat.core.manager.message.ChatInviteMsgAttachment;
import server.Users;

/** The topic (SetTopicActivity), baldrics, a room's info (RoomInfoActivity) and invitations (InviteActivity). */
public class RoomInfoActivityTest extends RoomTest {

    /**
     * Reads which drawable resource the image was built from, through Robolectric's drawable
     * shadow.
     */
    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** From a member's option menu to his profile and on to his room's info. */
    private void openRoomInfoFromOptions() {
        // Gives the option menu time to show before its item is looked up.
        host.idleFor(300);
        tapOption("查看资料");
        host.waitFor(UserInfoActivity.class);
        host.waitUntil("the room on the profile", () -> host.top().findViewById(R.id.activity_userinfo_my_room_layout).isShown());
        host.click(R.id.activity_userinfo_my_room_layout);
        host.waitFor(RoomInfoActivity.class);
    }

    @Test
    public void setsTheTopicAndBaldricsAndShowsAnotherRoomsInfo() throws Exception {
        // Bob owns a room but never joins it. Cat enters, sends him gift 1 and leaves, so his room
        // info later shows one gift and lists Cat.
        Guest bob = new Guest("13800000002", "Bob");
        server.rooms.create(bob.id, "Bob's room", "", "");
        Guest cat = new Guest("13800000003", "Cat").enter(bob.id);
        server.pay.credit(cat.id, 1, 0);
        cat.call(OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT, new JSONObject().put("to_user_id", bob.id).put("gift_id", 1));
        cat.leave();
        Users.Account ann = signInAndEnterOwnRoom();
        // Bob enters Ann's room, whose id is her user id, and takes order 1, shown in the grid's
        // first cell.
        bob.enter(ann.userId);
        host.waitUntil("Bob's entering shown", () -> find("Bob 进入了房间") != null);
        bob.takeSeat(1);
        host.waitUntil("Bob on the first seat", () -> seatName(0).equals("Bob"));

        tap("设置房间话题");
        host.waitFor(SetTopicActivity.class);
        host.type(R.id.actvity_set_topic_edittext, "Music tonight");
        tap("保存");
        host.waitFor(RoomActivity.class);
        assertEquals("Music tonight", text(R.id.activity_room_topic));
        // The topic must reach the backend, as Bob reads it back for Ann's room.
        assertEquals("Music tonight", bob.call(OpTypeConfig.OPTYPE_ROOMWS_GET_TOPIC, new JSONObject().put("room_id", ann.userId)).getString("topic_title"));
        tap("Music tonight");
        host.waitFor(SetTopicActivity.class);
        // Clearing and saving is refused with a toast, and the back key returns to the room
        // unchanged.
        host.click(R.id.activity_set_topic_clear_imagebutton);
        tap("保存");
        assertEquals("话题不能为空", ShadowToast.getTextOfLatestToast());
        host.back();

        openHostOptions();
        // The raise-hand option sets icon 3: Ann's avatar shows its drawable, Bob receives a
        // baldric attachment and the backend stores the icon.
        tapOption("举个手");
        host.waitUntil("Ann's baldric shown and told", () ->
                host.top().findViewById(R.id.activity_room_avatar_option_imageview).isShown() && bob.received(BaldricAttachment.class).size() == 1);
        assertEquals(R.drawable.ic_room_option_jushou, drawn((ImageView) host.top().findViewById(R.id.activity_room_avatar_option_imageview)));
        assertEquals(3, bob.received(BaldricAttachment.class).get(0).getIconId());
        assertEquals(3, bob.call(OpTypeConfig.OPTYPE_INTERFACEWS_GET_BALDRIC, new JSONObject().put("to_user_id", ann.userId)).getInt("icon_id"));
        // Bob sets icon 5 at the backend and tells the room, so his seat shows the flower
        // drawable.
        bob.call(OpTypeConfig.OPTYPE_INTERFACEWS_SET_BALDRIC, new JSONObject().put("icon_id", 5));
        bob.send(new BaldricAttachment(ann.userId, 5));
        host.waitUntil("Bob's baldric shown", () -> seat(0).findViewById(R.id.item_room_member_baldric_imageview).isShown());
        assertEquals(R.drawable.ic_room_option_huahua, drawn((ImageView) seat(0).findViewById(R.id.item_room_member_baldric_imageview)));

        // Tapping Bob's seat name opens his option menu, from which the profile and then his
        // room's info are opened.
        tap("Bob");
        openRoomInfoFromOptions();
        host.waitUntil("Bob's room, its gifts and company", () -> text(R.id.activity_room_info_room_name_textview).equals("Bob's room")
                && text(R.id.activity_room_info_gift_num_textview).equals("1") && find("Cat") != null);
        // One praise must count once at the backend.
        host.click(R.id.activity_room_info_praise_button);
        waitForToast("点赞成功");
        assertEquals(1, bob.call(OpTypeConfig.OPTYPE_ROOMWS_GET_ROOM, new JSONObject().put("room_id", bob.id)).getJSONObject("count").getInt("praise_count"));
    }

    @Test
    public void invitesAFriendIntoTheRoom() throws Exception {
        Guest bob = new Guest("13800000002", "Bob");
        Users.Account ann = signInAndEnterOwnRoom();
        // Makes Bob Ann's friend through a raw backend request, because Ann's invite list shows
        // only friends.
        server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_ADD_OR_DEL_FRIEND).put("user_id", ann.userId)
                .put("params", new JSONObject().put("to_user_id", bob.id).put("friend_type", Constants.FriendType.FRIEND_TYPE_COMMON).put("act_type", AddOrDelFriendRequester.ACT_TYPE_ADD)));

        openTools();
        tapTool("邀请");
        host.waitFor(InviteActivity.class);
        host.waitUntil("Ann's friends", () -> find("Bob") != null);
        // Ticks the only listed friend, so the invitation goes to Bob.
        host.click(R.id.item_invite_list_checkbox);
        tap("邀请");
        host.waitFor(RoomActivity.class);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        host.waitUntil("Bob invited", () -> bob.received(ChatInviteMsgAttachment.class).size() == 1);
        MsgInfo invitation = bob.received(ChatInviteMsgAttachment.class).get(0).getMsgInfo();
        // The invitation carries Ann's user id as the room id along with its fixed text.
        assertEquals(Arrays.asList(ann.userId, "Ann邀请您加入Ta的房间畅聊"), Arrays.asList(invitation.getRoomId(), invitation.getContent()));
    }

    @Test
    public void aMemberSetsNoTopicAndFocusingTwiceOrInvitingNobodyIsRefused() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        signInAndEnter("Bob's room");

        // For a member, tapping the topic opens nothing and RoomActivity stays on top.
        host.click(R.id.activity_room_topic);
        assertTrue(host.top() instanceof RoomActivity);
        openTools();
        tapTool("邀请");
        host.waitFor(InviteActivity.class);
        // Ann has no friends, so inviting is refused with a toast and the invite screen stays
        // open.
        tap("邀请");
        assertEquals("好友列表为空", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof InviteActivity);
        host.back();

        host.click(R.id.activity_room_avatar);
        openRoomInfoFromOptions();
        // A second focus is refused, so the backend's focus count stays at 1.
        host.click(R.id.activity_room_info_focus_button);
        waitForToast("关注房间成功");
        host.click(R.id.activity_room_info_focus_button);
        waitForToast("已关注过该房间,不能重复关注!");
        assertEquals(1, bob.call(OpTypeConfig.OPTYPE_ROOMWS_GET_ROOM, new JSONObject().put("room_id", bob.id)).getJSONObject("count").getInt("focus_count"));
    }
}
