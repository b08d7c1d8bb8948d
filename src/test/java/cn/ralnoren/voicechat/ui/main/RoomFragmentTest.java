/*
 * Exercises the rooms tab against the test server and a voice engine. Other users open rooms
 * through direct server calls, and the app is steered through clicks, typing and synthesized
 * touches. Each join is confirmed by the room screen's extras, by the user being heard in the
 * room's voice channel and by the server's member record. Some tests hold the server object's lock
 * while scrolling or searching, so answers wait, and then check that no row keeps showing a room
 * it no longer belongs to. Helpers read room ids from list adapters and find clickable rows by
 * their text.
 */
package cn.ralnoren.voicechat.ui.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomSearchInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.room.AgoraManager;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.ui.WebActivity;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.ui.room.CreateRoomActivity;
import cn.ralnoren.voicechat.ui.room.RoomActivity;
import cn.ralnoren.voicechat.ui.room.RoomLabelSearchActivity;
import cn.ralnoren.voicechat.ui.room.RoomSearchActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.Users;

/** The room tab: the list by type with banners and "my room", creating a room, room and label search (a tall screen shows the rows). */
@Config(qualifiers = "h1000dp")
public class RoomFragmentTest extends AppTest {

    /**
     * User ids heard joining voice channels by the engines that listenTo creates; a copy-on-write
     * list, so appends from join callbacks and reads in waitUntil conditions need no locking.
     */
    private final List<Integer> heardInChannel = new CopyOnWriteArrayList<>();

    @Test
    public void theListShowsRoomsAndBannersRefreshesOnPullAndAClickJoinsTheRoom() throws Exception {
        int bob = openRoom("13800000002", "Bob", "Bob's room", OnlineRoomInfo.ROOM_TYPE_XX);
        // Two banners, each linking to a help page and carrying a small PNG picture.
        server.rooms.addBanner("b1.png", "http://help.example/b1", png());
        server.rooms.addBanner("b2.png", "http://help.example/b2", png());
        Users.Account ann = signIn("13800000001", "Ann");
        host.waitUntil("Bob's room", () -> row("Bob's room") != null);

        HomeBanner banner = (HomeBanner) host.top().findViewById(R.id.layout_room_list_header_banner);
        // The banner is ready once it has an adapter and its visible page has a picture.
        host.waitUntil("a banner picture", () -> banner.getAdapter() != null && shownBanner(banner).getDrawable() != null);
        shownBanner(banner).performClick();
        host.waitFor(WebActivity.class);
        // The first banner is the one shown, so its link is the one opened.
        assertEquals("http://help.example/b1", host.top().getIntent().getStringExtra("extra_data_url"));
        host.back();
        // After 3 seconds idle the banner has moved on by itself to its second page, index 1.
        host.idleFor(3000);
        assertEquals(1, banner.getCurrentItem());

        int cid = openRoom("13800000003", "Cid", "Cid's room", OnlineRoomInfo.ROOM_TYPE_SG);
        // Cid's room, opened after the list loaded, only shows up after a pull down.
        pull();
        host.waitUntil("Cid's room after a pull", () -> listed().contains(cid));

        row("Bob's room").performClick();
        joined(bob, ann);
        // Joining someone else's room leaves the voice engine muted.
        assertTrue(MyApplication.getInstance().getManager(AgoraManager.class).isMuted());
    }

    @Test
    public void rowsScrolledAwayAndBackWhileTheirRoomsLoadShowTheirRooms() throws Exception {
        // 40 rooms with ids 20001 to 20040, each named "Hall <id>", more rows than one screen
        // holds.
        for (int i = 1; i <= 40; i++) {
            server.rooms.create(20000 + i, "Hall " + (20000 + i), "", "");
        }
        signIn("13800000001", "Ann");
        host.waitUntil("the first room", () -> row("Hall 20001") != null);
        scrollWhileTheRoomsLoad((ListView) currentPage(), R.id.item_room_list_name);
    }

    @Test
    public void eachRadioButtonPagesToTheRoomsOfItsType() throws Exception {
        int mn = openRoom("13800000002", "Bob", "MN room", OnlineRoomInfo.ROOM_TYPE_MN);
        int xx = openRoom("13800000003", "Cid", "XX room", OnlineRoomInfo.ROOM_TYPE_XX);
        int sg = openRoom("13800000004", "Dan", "SG room", OnlineRoomInfo.ROOM_TYPE_SG);
        signIn("13800000001", "Ann");
        // The all page holds every type, and each radio button then shows its own type's room
        // alone.
        host.waitUntil("all rooms", () -> listed().containsAll(asList(mn, xx, sg)));
        host.click(R.id.fragment_room_xx_radiobutton);
        host.waitUntil("the XX room alone", () -> listed().equals(asList(xx)));
        host.click(R.id.fragment_room_sg_radiobutton);
        host.waitUntil("the SG room alone", () -> listed().equals(asList(sg)));
        host.click(R.id.fragment_room_mn_radiobutton);
        host.waitUntil("the MN room alone", () -> listed().equals(asList(mn)));
        host.click(R.id.fragment_room_all_radiobutton);
        // The all page was loaded earlier, so its three rooms are counted without waiting.
        assertEquals(3, listed().size());
    }

    @Test
    public void myRoomOpensCreateRoomWithoutARoomAndJoinsTheRoomAsHostWithOne() throws Exception {
        Users.Account ann = signIn("13800000001", "Ann");
        // Without a room of her own, the my room header opens the create room screen.
        host.click(R.id.layout_room_list_header_my_room_layout);
        host.waitFor(CreateRoomActivity.class);
        host.back();

        // A room whose id is Ann's user id is made on the server, listenTo catches her joining its
        // channel, and a pull refreshes the header.
        server.rooms.create(ann.userId, "Ann's room", "Come in", "");
        listenTo(ann.userId);
        pull();
        host.waitUntil("my room", () -> "Ann's room".equals(((TextView) host.top()
                .findViewById(R.id.layout_room_list_header_myroom_name_textview)).getText().toString()));
        host.click(R.id.layout_room_list_header_my_room_layout);
        joined(ann.userId, ann);
        // As the room's owner, Ann joins unmuted.
        assertFalse(MyApplication.getInstance().getManager(AgoraManager.class).isMuted());
    }

    @Test
    public void createRoomAsksForPictureNameAndDescriptionThenTheRoomIsMine() throws Exception {
        Users.Account ann = signIn("13800000001", "Ann");
        host.click(R.id.layout_room_list_header_my_room_layout);
        host.waitFor(CreateRoomActivity.class);
        // The create button checks picture, name and description in that order, and each missing
        // one gives its own toast.
        host.click(R.id.activity_create_room_create_button);
        assertEquals("请选择房间图片", ShadowToast.getTextOfLatestToast());

        host.click(R.id.activity_create_room_pic_layout);
        host.waitFor(SystemImageChooserActivity.class);
        // A PNG is written to the app's cache and returned as the chooser's result, which leads on
        // to the crop screen.
        File picture = new File(host.top().getCacheDir(), "picked.png");
        Files.write(picture.toPath(), png());
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.waitFor(CropImageActivity.class);
        // The crop screen is ready once its latest dialog exists and has closed.
        host.waitUntil("the crop frame on the picture", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        host.click(com.soundcloud.android.crop.R.id.btn_done);
        host.waitFor(CreateRoomActivity.class);

        host.click(R.id.activity_create_room_create_button);
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        host.type(R.id.activity_create_room_name_edittext, "Ann's room");
        host.click(R.id.activity_create_room_create_button);
        assertEquals("请输入房间描述", ShadowToast.getTextOfLatestToast());
        host.type(R.id.activity_create_room_desc_edittext, "Come in");
        host.click(R.id.activity_create_room_create_button);

        host.waitFor(MainActivity.class);
        host.waitUntil("my room", () -> "Ann's room".equals(((TextView) host.top()
                .findViewById(R.id.layout_room_list_header_myroom_name_textview)).getText().toString()));
        // The uploaded logo is named after Ann's id with "_room_s.jpg" and is stored, non-empty,
        // under "room/" on the server.
        assertEquals(ann.userId + "_room_s.jpg", server.rooms.room(ann.userId).logo);
        assertTrue(server.files.file("room/" + ann.userId + "_room_s.jpg").length > 0);
        pull();
        host.waitUntil("my room in the list", () -> listed().contains(ann.userId));
    }

    @Test
    public void searchFindsRoomsByNameOrNumberAndAResultClickJoinsTheRoom() throws Exception {
        int bob = openRoom("13800000002", "Bob", "Music hall", OnlineRoomInfo.ROOM_TYPE_XX);
        int cid = openRoom("13800000003", "Cid", "Chess club", OnlineRoomInfo.ROOM_TYPE_SG);
        Users.Account ann = signIn("13800000001", "Ann");
        host.click(R.id.layout_my_actionbar_left_textview);
        host.waitFor(RoomSearchActivity.class);
        // An empty key is refused with a toast.
        search("");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        search("Chess");
        host.waitUntil("Chess club found", () -> found(R.id.activity_room_search_listview).equals(asList(cid)));
        // A room is also found by its number, the owner's user id, typed as text.
        search("" + bob);
        host.waitUntil("room " + bob + " found", () -> found(R.id.activity_room_search_listview).equals(asList(bob)));
        host.waitUntil("its row", () -> row("Music hall") != null);
        row("Music hall").performClick();
        joined(bob, ann);
    }

    @Test
    public void aSearchRowShowsNothingOfItsFormerRoomWhileItsNewRoomLoads() throws Exception {
        signIn("13800000001", "Ann");
        server.rooms.create(20001, "Music hall", "", "");
        server.rooms.create(20002, "Chess club", "", "");
        host.click(R.id.layout_my_actionbar_left_textview);
        host.waitFor(RoomSearchActivity.class);
        search("Chess");
        host.waitUntil("its row", () -> row("Chess club") != null);
        search("Music");
        host.waitUntil("Music hall found", () -> found(R.id.activity_room_search_listview).equals(asList(20001)));
        synchronized (server) { // the backend is slow to answer
            host.idleFor(100);
            // While the server is held, no row may still show Chess club, the earlier result.
            assertNull(row("Chess club"));
        }
        // Once the lock is released, the row fills in with Music hall.
        host.waitUntil("its row", () -> row("Music hall") != null);
    }

    @Test
    public void searchRowsScrolledAwayAndBackWhileTheirRoomsLoadShowTheirRooms() throws Exception {
        signIn("13800000001", "Ann");
        for (int i = 1; i <= 40; i++) {
            server.rooms.create(20000 + i, "Hall " + (20000 + i), "", "");
        }
        host.click(R.id.layout_my_actionbar_left_textview);
        host.waitFor(RoomSearchActivity.class);
        search("Hall");
        ListView list = (ListView) host.top().findViewById(R.id.activity_room_search_listview);
        // Waits for the first rows so that their count sets the scroll steps.
        host.waitUntil("the rows", () -> list.getChildCount() > 0);
        scrollWhileTheRoomsLoad(list, R.id.item_room_search_name);
    }

    /** The user scrolls three screens down and back to the second while the backend is slow to answer: then each row shows its room. */
    private void scrollWhileTheRoomsLoad(ListView list, int nameId) {
        // rows, the number of rows on one screen, sets the steps; with 10 rows the list selects
        // positions 10, 20, 30 and back to 10.
        int rows = list.getChildCount();
        // Holding the server's lock keeps its answers waiting while rows scroll away and are
        // reused for other rooms.
        synchronized (server) {
            for (int position : new int[]{rows, 2 * rows, 3 * rows, rows}) {
                list.setSelection(position);
                host.idleFor(100);
            }
        }
        // After the lock is released, each visible row's name must equal "Hall " plus the id of
        // the item at its position; items may come from the room list or the search list, and rows
        // without the name view are skipped.
        host.waitUntil("each row showing its room", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(nameId);
                Object room = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (name != null && !name.getText().toString().equals("Hall " + (room instanceof OnlineRoomInfo
                        ? ((OnlineRoomInfo) room).getRoomId() : ((RoomSearchInfo) room).getRoomId()))) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void labelSearchListsTheRoomsOfALabelAndAResultClickJoinsTheRoom() throws Exception {
        int bob = openRoom("13800000002", "Bob", "Music hall", OnlineRoomInfo.ROOM_TYPE_XX);
        int cid = openRoom("13800000003", "Cid", "Chess club", OnlineRoomInfo.ROOM_TYPE_SG);
        // Bob's room gets label "3" and Cid's gets "4"; the label search below expects Bob alone
        // under 吃货.
        call(bob, OpTypeConfig.OPTYPE_INTERFACEWS_SET_LABEL, new JSONObject().put("label_list", "3").put("label_type", 1));
        call(cid, OpTypeConfig.OPTYPE_INTERFACEWS_SET_LABEL, new JSONObject().put("label_list", "4").put("label_type", 1));
        Users.Account ann = signIn("13800000001", "Ann");
        host.click(R.id.layout_my_actionbar_right_textview);
        host.waitFor(RoomLabelSearchActivity.class);
        host.waitUntil("the labels", () -> row("吃货") != null);
        row("吃货").performClick();
        host.waitUntil("rooms labelled 吃货", () -> found(R.id.activity_room_label_search_listview).equals(asList(bob)));
        host.waitUntil("its row", () -> row("Music hall") != null);
        row("Music hall").performClick();
        joined(bob, ann);
    }

    /** Waits for the room screen with the room, the user in its voice channel and in its members on the backend. */
    private void joined(int roomId, Users.Account user) {
        // Syncs first so the join started by the click gets under way before the waits.
        host.sync();
        host.waitFor(RoomActivity.class);
        Intent intent = host.top().getIntent();
        assertEquals(roomId, ((ChatRoomInfo) intent.getSerializableExtra(RoomActivity.EXTRA_DATA_KEY_CHATROOM)).getRoom().getRoomId());
        assertEquals(roomId, ((OnlineRoomInfo) intent.getSerializableExtra(RoomActivity.EXTRA_DATA_KEY_ONLINEROOM)).getRoomId());
        // The user must both be heard in the room's voice channel and be recorded by the server as
        // in that room.
        host.waitUntil("in the voice channel and the room", () -> heardInChannel.contains(user.userId)
                && server.members.roomOf(user.userId) == roomId);
    }

    /** Another user's room, with its owner in it (the owner's state gives the room its type) and in its voice channel. */
    private int openRoom(String phone, String nickName, String name, int type) throws Exception {
        // Registers the owner with AppTest's PASSWORD hashed by MD5, and gives him a card with a
        // nickname and sex 2.
        Users.Account owner = server.users.register(phone, MD5Util.md5(PASSWORD));
        server.users.putCard(owner.userId, new JSONObject().put("nick_name", nickName).put("sex", 2));
        call(owner.userId, OpTypeConfig.OPTYPE_ROOMWS_CREATE_ROOM, new JSONObject().put("room_name", name).put("room_desc", "").put("room_logo", ""));
        // The room id is the owner's user id, and this host-state call carries the room's type.
        call(owner.userId, OpTypeConfig.OPTYPE_ROOMWS_HOST_STATE, new JSONObject().put("room_id", owner.userId).put("act_type", 101).put("room_type", type).put("sex", 2));
        // Listens to the room's channel so that joins into it are recorded.
        listenTo(owner.userId);
        return owner.userId;
    }

    private void listenTo(int roomId) {
        // A new engine whose join callback records each joining uid; it joins the channel named by
        // the room id, passing the room id as its int argument.
        RtcEngine.create(new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                heardInChannel.add(uid);
            }
        }).joinChannel("", "" + roomId, roomId);
    }

    private void call(int userId, int opType, JSONObject params) throws Exception {
        // Sends one request with op type, user id and params; a non-zero result fails with the
        // answer text as the message.
        String answer = server.call(new JSONObject().put("op_type", opType).put("user_id", userId).put("params", params));
        assertEquals(answer, 0, new JSONObject(answer).getInt("result"));
    }

    private void search(String key) {
        EditText input = (EditText) host.top().findViewById(R.id.activity_room_search_key_input_edittext);
        input.setText(key);
        // The search is started by firing the keyboard's search action directly on the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.sync();
    }

    /** The room ids the current page of the room list shows. */
    private List<Integer> listed() {
        // The page view is null before its fragment has made it, and that gives an empty list.
        View page = currentPage();
        List<Integer> ids = new ArrayList<>();
        if (page != null) {
            for (Object room : adapter((ListView) page).getData()) {
                ids.add(((OnlineRoomInfo) room).getRoomId());
            }
        }
        return ids;
    }

    private List<Integer> found(int listId) {
        List<Integer> ids = new ArrayList<>();
        for (Object room : adapter((ListView) host.top().findViewById(listId)).getData()) {
            ids.add(((RoomSearchInfo) room).getRoomId());
        }
        return ids;
    }

    private static SimpleBaseAdapter<?, ?> adapter(ListView list) {
        // A list with headers wraps its adapter, so the app's adapter is unwrapped to read its
        // data.
        return (SimpleBaseAdapter<?, ?>) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }

    /** A user's pull down on the current page of the room list. */
    private void pull() {
        View list = currentPage();
        // All three events share one down time; y goes 10, 200, 400 at x 100, a 390-pixel drag
        // downward.
        long time = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(time, time, move[0], 100, move[1], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        host.sync();
    }

    private View currentPage() {
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.fragment_room_viewpager);
        // The view of the fragment for the selected page, which may be null.
        return ((RoomListViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static ImageView shownBanner(HomeBanner banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The banner lays its pages side by side, and the one whose left edge equals the
            // scroll offset is the one shown.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                return (ImageView) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    /** The clickable view (a list row or a label) holding this text on the screen (the current list page), or null. */
    private View row(String text) {
        // On the main screen only the current room page is searched, so other pages cannot match;
        // on any other screen the whole window is searched.
        View root = host.top() instanceof MainActivity ? currentPage() : host.top().getWindow().getDecorView();
        return root == null ? null : find(root, text, null);
    }

    /**
     * Depth first over shown views, carrying the nearest ancestor that is a list row or has a
     * click listener; a TextView whose whole text matches returns that carried view. A match with
     * no such ancestor yields null, and the search goes on.
     */
    private static View find(View view, String text, View row) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getParent() instanceof ListView || view.hasOnClickListeners()) {
            row = view;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return row;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, row);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black 64 by 48 RGB image encoded as PNG bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
