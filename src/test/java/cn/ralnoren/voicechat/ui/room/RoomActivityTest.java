/*
 * Drives RoomActivity with Ann on the device and Guests who act at the backend, in the chat room
 * and in the voice channel. Each test asserts what Ann's screen shows and what the others receive
 * or hear. It covers entering, leaving, seats, speaking, danmaku chat and the tools and option
 * menus. Screen state is read through RoomTest's helpers, animation through Robolectric's view
 * shadow, and drawn text through a canvas shadow.
 */
package cn.ralnoren.voicechat.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.message.MicrophoneAttachment;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import io.agora.rtc.RtcEngine;
import server.Users;

public class RoomActivityTest extends RoomTest {

    /**
     * Keeps only the digits of the label, so a label such as "在线12人" reads as 12.
     */
    private int onlineNumber() {
        return Integer.parseInt(text(R.id.activity_room_online_number).replaceAll("\\D", ""));
    }

    /** Whether the view was animated (a speaker's breathing circle). */
    private static boolean animated(View view) {
        // Robolectric records each animation started on a view, so a non-empty list means the
        // breathing circle ran at least once.
        return !shadowOf(view).getAnimations().isEmpty();
    }

    /** The texts the danmaku view draws now. */
    private List<String> danmakus() {
        View view = host.top().findViewById(R.id.activity_room_danmakuview);
        // Draws the danmaku view into an off-screen bitmap of its own size; this needs a laid-out
        // view with non-zero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // The canvas shadow records each drawText call in order, so the list holds every text
        // drawn in this one pass, repeats included.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void entersARoomFromTheListWithItsHostAndSeatedMemberAndLeavesIt() throws Exception {
        // Cat's order id 1 is the first seat, which the grid shows at index 0; icon 4 is the
        // baldric her seat must then show.
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Guest cat = new Guest("13800000003", "Cat").enter(bob.id);
        cat.takeSeat(1);
        cat.call(OpTypeConfig.OPTYPE_INTERFACEWS_SET_BALDRIC, new org.json.JSONObject().put("icon_id", 4));
        Users.Account ann = signInAndEnter("Bob's room");

        host.waitUntil("the room, its host, Cat on the first seat with her baldric", () -> text(R.id.activity_room_room_name).equals("Bob's room")
                && text(R.id.activity_room_user_name).equals("Bob") && seatName(0).equals("Cat")
                && seat(0).findViewById(R.id.item_room_member_baldric_imageview).isShown());
        // Ann counts as in only when both Bob's channel has heard her user id join and the backend
        // puts her in Bob's room.
        host.waitUntil("Ann in the channel and the room", () -> bob.heard.contains("joined " + ann.userId) && server.members.roomOf(ann.userId) == bob.id);
        int online = onlineNumber();
        // Cat's leaving must both post a notice and free her seat, and the online count must drop
        // by exactly one from the value read before.
        cat.leave();
        host.waitUntil("Cat's leaving shown", () -> find("Cat 离开了房间") != null && seatName(0).equals("点击添加"));
        assertEquals(online - 1, onlineNumber());

        host.click(R.id.activity_room_back);
        host.waitFor(MainActivity.class);
        host.waitUntil("Ann out of the channel", () -> bob.heard.contains("offline " + ann.userId));
        // After leaving, the backend places Ann in room 0, meaning none.
        assertEquals(0, server.members.roomOf(ann.userId));
    }

    @Test
    public void theBackKeyLeavesTheRoomOnceTheBackendLetsGoWhileTheChatGoesOn() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        // A chat message arriving while the back key is handled must not stop the exit; the exit
        // dialog must close once the backend lets her go.
        bob.say("bye Ann");
        host.back();
        host.waitFor(MainActivity.class);
        assertFalse("the exit dialog closed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.members.roomOf(ann.userId));
    }

    @Test
    public void takesAndReleasesAMicrophoneThatTheOthersSeeAndHear() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        Guest cat = new Guest("13800000003", "Cat").enter(bob.id);
        host.waitUntil("Cat's entering shown", () -> find("Cat 进入了房间") != null);

        // Grid index 1 is order id 2, so the up attachment Cat gets must carry 2 and Ann's
        // nickname, and the backend must seat Ann at 2.
        seat(1).performClick();
        host.waitUntil("Ann on the second seat, told to the room", () -> seatName(1).equals("Ann") && cat.received(MicrophoneAttachment.class).size() == 1);
        MicrophoneAttachment up = cat.received(MicrophoneAttachment.class).get(0);
        assertEquals(Arrays.asList(MicrophoneAttachment.NS_TYPE_UP, 2, "Ann"), Arrays.asList(up.getNsType(), up.getOrderId(), up.getNickName()));
        assertEquals(2, bob.seatOf(ann.userId));
        // Order id 3 appears at grid index 2, one less than the order id.
        cat.takeSeat(3);
        host.waitUntil("Cat on the third seat", () -> seatName(2).equals("Cat"));

        // All three send sound, so the host's circle and Cat's seat circle must animate, and Bob's
        // volume reports must include Ann.
        RtcEngine.setMicrophoneInput(bob.id, 100);
        RtcEngine.setMicrophoneInput(cat.id, 100);
        RtcEngine.setMicrophoneInput(ann.userId, 100);
        host.waitUntil("the host and Cat shown speaking", () -> animated(host.top().findViewById(R.id.activity_room_normal_circle_iv))
                && animated(seat(2).findViewById(R.id.item_room_member_normal_circle_iv)));
        host.waitUntil("Bob hears Ann", () -> bob.speaking.contains(ann.userId));
        // Muting must show its toast at once and take Ann out of Bob's reports while Cat is still
        // heard.
        host.click(R.id.activity_room_circle_sepeak_imagebutton);
        assertEquals("已静音", ShadowToast.getTextOfLatestToast());
        host.waitUntil("Bob hears Cat, not Ann", () -> bob.speaking.contains(cat.id) && !bob.speaking.contains(ann.userId));
        host.click(R.id.activity_room_circle_hands_free_imagebutton);
        assertEquals("已免提", ShadowToast.getTextOfLatestToast());

        // Tapping Ann's seat name opens her option menu, and the kickoff button frees her seat and
        // sends a second attachment of the down type.
        tap("Ann");
        host.click(R.id.layout_room_option_kickoff_button);
        host.waitUntil("the seat released, told to the room", () -> seatName(1).equals("点击添加") && cat.received(MicrophoneAttachment.class).size() == 2);
        assertEquals(MicrophoneAttachment.NS_TYPE_DOWN, cat.received(MicrophoneAttachment.class).get(1).getNsType());
        // Off the mic, the backend puts Ann back at order 100, no seat.
        assertEquals(100, bob.seatOf(ann.userId));
        // Each report replaces the set, but clearing it makes the following check read a report
        // that came after the kick.
        bob.speaking.clear();
        host.waitUntil("Bob hears Cat", () -> bob.speaking.contains(cat.id));
        assertFalse("off the mic, Ann is not heard", bob.speaking.contains(ann.userId));
    }

    @Test
    public void chatsWithTheOthersInDanmaku() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        signInAndEnter("Bob's room");

        host.type(R.id.activity_room_danmaku_send_edittext, "hi Bob");
        // The counter shows the typed length over the limit: "hi Bob" is 6 characters, so it reads
        // 6/20.
        assertEquals("6/20", text(R.id.activity_room_danmaku_num_textview));
        host.click(R.id.activity_room_add_imagebutton);
        host.waitUntil("Bob reads it", () -> bob.received(String.class).contains("hi Bob"));
        // Sending clears the input so the next message starts empty.
        assertEquals("", text(R.id.activity_room_danmaku_send_edittext));
        bob.say("hello Ann");
        // Lets the danmaku view run so that both the sent and the received message are drawn in
        // the next pass.
        host.idleFor(1500);
        assertTrue(danmakus().containsAll(Arrays.asList("hi Bob", "hello Ann")));
    }

    @Test
    public void usesTheToolsAndTheOptionMenus() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        signInAndEnter("Bob's room");

        openTools();
        // With Ann off the mic and danmaku on, the second and third tools offer taking a seat and
        // closing danmaku.
        assertEquals(Arrays.asList("邀请", "参与发言", "关闭弹幕", "撒花"), tools());
        tapTool("参与发言");
        host.waitUntil("Ann on the first free seat", () -> seatName(0).equals("Ann"));
        openTools();
        tapTool("关闭弹幕");
        // Closing danmaku swaps the text input bar for the voice controls and hides the danmaku
        // view.
        assertTrue(host.top().findViewById(R.id.activity_room_voice_oprate_layout).isShown());
        assertFalse(host.top().findViewById(R.id.activity_room_danmaku_send_layout).isShown());
        assertFalse(host.top().findViewById(R.id.activity_room_danmakuview).isShown());
        host.click(R.id.activity_room_tools_button);
        // Once Ann is seated with danmaku closed, those two titles turn into leaving the mic and
        // sending danmaku.
        assertEquals(Arrays.asList("邀请", "我要下麦", "发送弹幕", "撒花"), tools());

        openHostOptions();
        assertEquals("Bob", text(R.id.layout_room_option_name_textview));
        // Reporting must reach the backend once and, after a short wait, close the option menu and
        // its layout.
        tapOption("举报Ta");
        waitForToast("举报成功");
        assertEquals(1, server.social.reportCount(bob.id));
        host.idleFor(400);
        assertNull(find("举报Ta"));
        assertFalse(host.top().findViewById(R.id.activity_room_option_layout).isShown());
    }

    @Test
    public void aSeatHeldAtTheBackendIsRefusedAndAMemberOffTheMicIsNotHeard() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        Guest cat = new Guest("13800000003", "Cat").enter(bob.id);
        host.waitUntil("Cat's entering shown", () -> find("Cat 进入了房间") != null);
        // Cat takes order 1 only at the backend and sends no attachment, so Ann's screen still
        // shows the first seat free.
        cat.state(bob.id, RoomMemberStateInfo.ACT_TYPE_ONLINE, 1);

        seat(0).performClick();
        // The backend refuses Ann's tap on that seat, so the seat stays free on screen and Ann
        // stays at order 100 there.
        waitForToast("获取麦克风失败,请重试");
        assertEquals("点击添加", seatName(0));
        assertEquals(100, bob.seatOf(ann.userId));

        RtcEngine.setMicrophoneInput(ann.userId, 100);
        RtcEngine.setMicrophoneInput(cat.id, 100);
        // Off the mic, the speak button shows no toast, so the count of toasts shown must not
        // change.
        int toasts = ShadowToast.shownToastCount();
        host.click(R.id.activity_room_circle_sepeak_imagebutton);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Cat's order 1 still counts at the backend, so she is heard while Ann, who holds no seat,
        // is not.
        host.waitUntil("Bob hears Cat", () -> bob.speaking.contains(cat.id));
        assertFalse(bob.speaking.contains(ann.userId));
    }
}
