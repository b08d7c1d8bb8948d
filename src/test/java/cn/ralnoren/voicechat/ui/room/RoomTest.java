/*
 * Sets the stage for room tests on a fixed 360 by 800 dp screen: Ann is the app's signed-in user,
 * and each Guest is another user driven directly through the backend, a NIMClient and an
 * RtcEngine. Guests record what they hear and receive, so tests can check both sides. Ann enters
 * rooms through the helpers, and the find, tap, seat, option and tool helpers read and drive the
 * top activity and the tools popup.
 */
package cn.ralnoren.voicechat.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.message.MicrophoneAttachment;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.Users;

/** A room with the app's user (Ann) and others, each acting as his own app does: at the backend, on the NetEase hub, in the voice channel. */
@Config(qualifiers = "w360dp-h800dp")
public abstract class RoomTest extends AppTest {

    /**
     * A Guest's room field holds the room of his last join, and leave, say, send and takeSeat all
     * act on it.
     */
    protected class Guest {
        final int id;
        final String nickName;
        int room;
        /** "joined <uid>" and "offline <uid>" heard in the channel. */
        final List<String> heard = new CopyOnWriteArrayList<>();
        /** Who was heard in the last volume indication. */
        final Set<Integer> speaking = new CopyOnWriteArraySet<>();
        /** Texts and attachments received, in the chat room or one to one. */
        final List<Object> received = new CopyOnWriteArrayList<>();
        final NIMClient im = new NIMClient();
        /**
         * Each callback runs on the engine's side, so the lists and set are concurrent collections
         * that can be read while being written.
         */
        final RtcEngine rtc = RtcEngine.create(new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                heard.add("joined " + uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                heard.add("offline " + uid);
            }

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                // Each indication replaces the set, so it names only those reported in the latest
                // indication.
                speaking.clear();
                for (AudioVolumeInfo info : speakers) {
                    speaking.add(info.uid);
                }
            }
        });

        Guest(String phone, String nickName) throws Exception {
            // Registers with the MD5 of the shared test password and a nickname card, so each
            // Guest is a full account that Ann's screens can show.
            Users.Account account = server.users.register(phone, MD5Util.md5(PASSWORD));
            id = account.userId;
            this.nickName = nickName;
            server.users.putCard(id, new JSONObject().put("nick_name", nickName).put("sex", 2));
            im.service(AuthService.class).login(new LoginInfo("" + id, account.neteaseToken));
            // Both chat room and one-to-one messages are recorded, but only the first message of
            // each delivered batch.
            im.service(ChatRoomServiceObserver.class).observeReceiveMessage(messages -> receive(messages.get(0)), true);
            im.service(MsgServiceObserve.class).observeReceiveMessage(messages -> receive(messages.get(0)), true);
            // Asks for volume reports every 100 ms, which fill speaking.
            rtc.enableAudioVolumeIndication(100);
        }

        private void receive(IMMessage message) {
            // Custom messages are kept as their attachment and text messages as their content
            // string, which is what received(Class) filters on.
            received.add(message.getAttachment() != null ? message.getAttachment() : message.getContent());
        }

        /** Opens his room and stays in it as its host. */
        Guest host(String roomName) throws Exception {
            // Creates the room under his own id, which is its room id, sets the host state, and
            // then joins like a member.
            server.rooms.create(id, roomName, "", "");
            call(OpTypeConfig.OPTYPE_ROOMWS_HOST_STATE, new JSONObject().put("room_id", id).put("act_type", 101));
            return join(id);
        }

        Guest enter(int roomId) throws Exception {
            // Order 100 puts him online in the room with no seat.
            state(roomId, RoomMemberStateInfo.ACT_TYPE_ONLINE, 100);
            return join(roomId);
        }

        private Guest join(int roomId) {
            // Records the room before joining, because later calls address it.
            room = roomId;
            // Uses an empty token, the room id as the channel name and his user id as uid, so the
            // others hear "joined <id>".
            rtc.joinChannel("", "" + roomId, id);
            im.service(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("" + roomId));
            return this;
        }

        void leave() throws Exception {
            // Goes offline at the backend before leaving the channel and the chat room; the room
            // field keeps its value.
            state(room, RoomMemberStateInfo.ACT_TYPE_OFFLINE, 100);
            rtc.leaveChannel();
            im.service(ChatRoomService.class).exitChatRoom("" + room);
        }

        /** Takes a seat and tells the room, as RoomActivity does. */
        void takeSeat(int orderId) throws Exception {
            state(room, RoomMemberStateInfo.ACT_TYPE_ONLINE, orderId);
            // Sends the attachment RoomActivity sends, so Ann's screen places him by order id,
            // order 1 at grid index 0.
            send(new MicrophoneAttachment(room, MicrophoneAttachment.NS_TYPE_UP, orderId, nickName));
        }

        void state(int roomId, int act, int orderId) throws Exception {
            call(OpTypeConfig.OPTYPE_ROOMWS_MEMBER_STATE, new JSONObject().put("room_id", roomId).put("act_type", act).put("e_user_id", id).put("order_id", orderId));
        }

        void say(String text) {
            im.service(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("" + room, text), false);
        }

        void send(MsgAttachment attachment) {
            im.service(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage("" + room, attachment), false);
        }

        /** A request as his app sends it: the answer's data; fails on a refusal. */
        JSONObject call(int op, JSONObject params) throws Exception {
            // Wraps the request as the app does, with op type, his user id and params.
            JSONObject answer = new JSONObject(server.call(new JSONObject().put("op_type", op).put("user_id", id).put("params", params)));
            // Any non-zero result fails the test, and the whole answer is its message.
            assertEquals(answer.toString(), 0, answer.getInt("result"));
            // Returns null when the answer has no data object.
            return answer.optJSONObject("data");
        }

        /** The seat a user holds in his room at the backend (0 the host, 100 none). */
        int seatOf(int userId) throws Exception {
            // Lists the members of his own room, not userId's room, and reads userId's order_id;
            // -1 means userId is not in that list.
            JSONArray members = new JSONObject(server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_ROOMWS_MEMBER_LIST).put("user_id", id)
                    .put("params", new JSONObject().put("room_id", room)))).getJSONArray("data");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).getInt("user_id") == userId) {
                    return members.getJSONObject(i).getInt("order_id");
                }
            }
            return -1;
        }

        <T> List<T> received(Class<T> type) {
            // Returns a new list of those received of the given type, in arrival order.
            return received.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
        }
    }

    /** Ann signs in and enters a room from the main screen's room list. */
    protected Users.Account signInAndEnter(String roomName) throws Exception {
        Users.Account ann = signIn("13800000001", "Ann");
        // Waits for the room to be listed, because the list loads after sign-in.
        host.waitUntil(roomName + " listed", () -> find(roomName) != null);
        tap(roomName);
        host.waitFor(RoomActivity.class);
        return ann;
    }

    /** Ann signs in, gets a room and enters it from "my room" on the main screen (pulled down to refresh). */
    protected Users.Account signInAndEnterOwnRoom() throws Exception {
        Users.Account ann = signIn("13800000001", "Ann");
        // the backend answers once the pull has looked for my room in the database: that look, after an answer, forgets the room shown
        synchronized (server) {
            // The room is created only after sign-in, so the main screen must refresh to show it.
            server.rooms.create(ann.userId, "Ann's room", "", "");
            View list = host.top().findViewById(R.id.layout_room_list_header_my_room_layout);
            // Climbs from the my-room header to the enclosing PullRefreshView, which takes the
            // drag.
            while (!(list instanceof PullRefreshView)) {
                list = (View) list.getParent();
            }
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // A down at y 10, then a move and an up at y 400, drags 390 px down at x 100,
                // which starts the pull.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
            }
            AtomicBoolean looked = new AtomicBoolean();
            // This lookup is issued after the pull's, and its callback marks that a database
            // lookup issued after the pull has finished.
            MyApplication.getInstance().getManager(RoomManager.class).getRoomInfoByUserIdFromDb(ann.userId, (token, room) -> looked.set(true));
            host.waitUntil("the database looked in after the pull's look", looked::get);
        }
        host.waitUntil("my room shown", () -> text(R.id.layout_room_list_header_myroom_name_textview).equals("Ann's room"));
        host.click(R.id.layout_room_list_header_my_room_layout);
        host.waitFor(RoomActivity.class);
        return ann;
    }

    protected View find(String text) {
        return find(host.top().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Matches only shown TextViews whose whole text equals the one given, and returns the
        // first match in depth-first order.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Descends into every ViewGroup, but a child of a hidden group is not shown either, so it
        // never matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text (the nearest clickable view holding it). */
    protected void tap(String text) {
        View view = find(text);
        assertNotNull("no " + text + " on " + host.screen(), view);
        // Climbs to the nearest ancestor with a click listener, as in a list item holding the
        // text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.sync();
    }

    protected String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** A seat (0-7) of the member list. */
    protected View seat(int index) {
        // Takes the grid's child at that index, which is the seat whose order id is one more, for
        // example seat(0) for order 1.
        return ((GridView) host.top().findViewById(R.id.activity_room_member_list)).getChildAt(index);
    }

    protected String seatName(int index) {
        return ((TextView) seat(index).findViewById(R.id.item_room_member_name)).getText().toString();
    }

    protected void waitForToast(String toast) {
        // Compares only the latest toast, so an older toast with the same text satisfies the wait
        // as long as no other toast has followed it.
        host.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps an item of the floating option menu. */
    protected void tapOption(String title) {
        View titleView = find(title);
        assertNotNull("no option " + title + " on " + host.screen(), titleView);
        ((View) titleView.getParent()).findViewById(R.id.item_room_option_icon).performClick();
        host.sync();
    }

    /** The titles of the tools window on screen. */
    protected List<String> tools() {
        List<String> titles = new ArrayList<>();
        for (TextView title : toolTitles()) {
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private List<TextView> toolTitles() {
        // The tools window is the latest popup the application shadow recorded, and it must still
        // be showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no tools window", window != null && window.isShowing());
        GridView grid = (GridView) window.getContentView().findViewById(R.id.layout_room_tools_dialog_gridview);
        List<TextView> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each item's view from the grid's adapter, so all titles are read whether or
            // not the grid has laid them out.
            titles.add((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_room_tool_title));
        }
        return titles;
    }

    protected void tapTool(String title) {
        for (TextView tool : toolTitles()) {
            if (title.equals(tool.getText().toString())) {
                ((View) tool.getParent()).findViewById(R.id.item_room_tool_icon).performClick();
                host.sync();
                return;
            }
        }
        // The failure lists the titles on offer.
        throw new AssertionError("no tool " + title + " in " + tools());
    }

    /** The tools, shown by the add button when nothing is typed. */
    protected void openTools() {
        host.click(R.id.activity_room_add_imagebutton);
        // Lets the tools popup show before it is read.
        host.idleFor(200);
    }

    /** The option menu of the host, shown when his avatar is tapped. */
    protected void openHostOptions() {
        host.click(R.id.activity_room_avatar);
        // Lets the option menu show before an item is looked up.
        host.idleFor(300);
    }
}
