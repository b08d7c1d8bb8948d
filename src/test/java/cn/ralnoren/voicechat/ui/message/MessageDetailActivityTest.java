package cn.ralnoren.voicechat.ui.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovio.MsgAudioRecord;
import com.calrovio.PPAmrPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.core.http.entity.message.RecentMsgInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.upload.VoiceFileUploader;
import cn.ralnoren.voicechat.core.manager.message.AudioMsgAttachment;
import cn.ralnoren.voicechat.core.manager.message.ChatInviteMsgAttachment;
import cn.ralnoren.voicechat.core.manager.message.GiftMsgAttachment;
import cn.ralnoren.voicechat.core.manager.message.ImgMsgAttachment;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.message.TextMsgAttachment;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.find.OnlineChatFriendsActivity;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.room.RoomActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.velmeria.upload.OnNginxUploadStateCallback;
import server.Users;

/** Private messages between the app's user Ann and Bob, a second user on the IM hub and the backend. */
public class MessageDetailActivityTest extends AppTest {

    /**
     * Ann's user id: she is the app's user and every message here is sent to her.
     */
    private int ann;
    private Users.Account bob;
    private NIMClient bobIm;
    /**
     * Filled by Bob's IM client's receive observer with every message he gets.
     */
    private final List<IMMessage> bobGot = new ArrayList<>();
    /**
     * The time of the last send, used to keep messages at least a millisecond apart.
     */
    private long lastSent;

    /** Bob is online (his app uploaded a location) and signed in to the IM hub; Ann signs in. */
    private void annAndBob() throws Exception {
        bob = online("13900000002", "Bob");
        bobIm = im(bob, bobGot);
        ann = signIn("13800000001", "Ann").userId;
    }

    /** A user of the backend whose app has uploaded a location (so online chat friends list him). */
    private Users.Account online(String phone, String name) throws Exception {
        // Users sign in with the MD5 of the password, so the backend keeps that hash.
        Users.Account account = server.users.register(phone, MD5Util.md5(PASSWORD));
        server.users.putCard(account.userId, new JSONObject().put("nick_name", name).put("sex", 1));
        // Uploading a location is what puts the user on the online chat friends list.
        server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_LOCATION).put("user_id", account.userId)
                .put("params", new JSONObject().put("latitude", 30.0).put("longitude", 120.0)));
        return account;
    }

    /** The user's own app on the IM hub: what it receives goes to got. */
    private static NIMClient im(Users.Account account, List<IMMessage> got) {
        NIMClient client = new NIMClient();
        client.service(AuthService.class).login(new LoginInfo("" + account.userId, account.neteaseToken));
        // Every message the client receives is added to got, so a test can wait on its size.
        client.service(MsgServiceObserve.class).observeReceiveMessage(got::addAll, true);
        return client;
    }

    /** From the main screen: Find tab, online chat friends, Bob's "say hello". */
    private void openChatWithBob() {
        host.click(R.id.main_tab_item_2);
        host.click(R.id.fragment_find_online_chat_item);
        host.waitFor(OnlineChatFriendsActivity.class);
        sayHelloTo("Bob");
    }

    /** On the online chat friends' list: the "say hello" of the user with this name. */
    private void sayHelloTo(String name) {
        // The list can show another page first, so rows are searched on each poll until the user's
        // row is there. The poll ends when its say-hello click is handled.
        host.waitUntil(name + " online on the first page", () -> { // the next page may show its list first
            ListView list = host.top().findViewById(R.id.fragment_online_chat_friend_listview);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView nameTv = row.findViewById(R.id.item_online_chat_friend_name_textview);
                if (nameTv != null && name.equals(nameTv.getText().toString())) {
                    return row.findViewById(R.id.item_online_chat_friend_say_hello_imagebutton).performClick();
                }
            }
            return false;
        });
        host.waitFor(MessageDetailActivity.class);
        // The chat is open once the title shows the other user's name.
        host.waitUntil(name + "'s name as the title", () -> name.equals(text(R.id.activity_message_detail_title_textview)));
    }

    /** Bob's app sends a message to Ann (a millisecond apart: messages are keyed by their time). */
    private void bobSends(MsgAttachment attachment) {
        sends(bobIm, attachment);
    }

    private void sends(NIMClient from, MsgAttachment attachment) {
        nextMillisecond();
        // A custom message carrying the app's own attachment, sent peer-to-peer to Ann's account.
        from.service(MsgService.class).sendMessage(MessageBuilder.createCustomMessage("" + ann, SessionTypeEnum.P2P, attachment), false);
        lastSent = System.currentTimeMillis();
    }

    /** Ann types and sends a text. */
    private void annSends(String text) {
        nextMillisecond();
        host.type(R.id.activity_message_detail_input_edittext, text);
        host.click(R.id.activity_message_detail_send_button);
        lastSent = System.currentTimeMillis();
    }

    private void nextMillisecond() {
        // Spins until the clock passes the last send, so no two messages share a millisecond and
        // their time keys stay unique.
        while (System.currentTimeMillis() <= lastSent) {
            Thread.yield();
        }
        lastSent = System.currentTimeMillis();
    }

    private static TextMsgAttachment textMsg(String content) {
        MsgInfo info = msg(101);
        info.setContent(content);
        return new TextMsgAttachment(info);
    }

    /**
     * Each message gets its own seq id from the nanosecond clock.
     */
    private static MsgInfo msg(int type) {
        MsgInfo info = new MsgInfo();
        info.setMsgType(type);
        info.setSeqId("" + System.nanoTime());
        return info;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** The message rows on screen. */
    private List<View> rows() {
        ListView list = host.top().findViewById(R.id.activity_message_detail_listview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void textAndEmojiGoBothWaysAndAreShownAgainWhenTheChatIsReopened() throws Exception {
        annAndBob();
        openChatWithBob();
        host.type(R.id.activity_message_detail_input_edittext, "hi");
        host.click(R.id.activity_message_detail_emoji_button);
        // The first page of the emoji pager; its children are the emoji cells.
        ViewGroup emojiPage = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.emoji_viewpager)).getChildAt(0);
        emojiPage.getChildAt(0).performClick();
        emojiPage.getChildAt(1).performClick();
        // After "hi", these three taps leave exactly one emoji, as the next check shows.
        emojiPage.getChildAt(17).performClick();
        assertEquals("hi\uD83D\uDE00", text(R.id.activity_message_detail_input_edittext));
        // The send below goes through the button, so the millisecond gap is kept by hand.
        nextMillisecond();
        host.click(R.id.activity_message_detail_send_button);
        host.waitUntil("Bob gets Ann's message", () -> bobGot.size() == 1);
        assertEquals("hi\uD83D\uDE00", ((TextMsgAttachment) bobGot.get(0).getAttachment()).getMsgInfo().getContent());
        assertEquals("" + ann, bobGot.get(0).getFromAccount());

        Thread.sleep(1000); // a second later: the time is shown above the first message only
        bobSends(textMsg("hello Ann"));
        host.waitUntil("Ann sees Bob's reply", () -> host.screen().contains("hello Ann"));
        // Bob's reply is the second row and shows in the left container: incoming messages go on
        // the left.
        assertEquals(View.VISIBLE, rows().get(1).findViewById(R.id.message_leftContainer).getVisibility());
        assertEquals(View.VISIBLE, rows().get(0).findViewById(R.id.message_date).getVisibility());
        assertEquals(View.GONE, rows().get(1).findViewById(R.id.message_date).getVisibility());

        host.back();
        sayHelloTo("Bob");
        // Reopening the chat reloads both messages from storage, oldest first.
        host.waitUntil("both shown again in order", () -> rows().size() == 2);
        assertEquals("hi\uD83D\uDE00", ((TextView) rows().get(0).findViewById(R.id.message_right_textView)).getText().toString());
        assertEquals("hello Ann", ((TextView) rows().get(1).findViewById(R.id.message_left_textView)).getText().toString());
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndSentToBob() throws Exception {
        annAndBob();
        openChatWithBob();
        host.click(R.id.activity_message_detail_more_button);
        host.click(R.id.fragement_message_pic_choice_album_textview);
        Activity chooser = host.top();
        File picture = new File(PathConfig.getTempFile(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Plays the album chooser's answer with the picture file's Uri.
        shadowOf(chooser).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        host.waitFor(MessageDetailActivity.class);
        host.waitUntil("Bob gets the picture", () -> bobGot.size() == 1);

        MsgInfo sent = ((ImgMsgAttachment) bobGot.get(0).getAttachment()).getMsgInfo();
        byte[] bytes = Files.readAllBytes(picture.toPath());
        // The picture is stored on the server under pic/<Ann's id>/<attach name>, byte for byte as
        // picked.
        assertArrayEquals(bytes, server.files.file("pic/" + ann + "/" + sent.getAttachName()));
        String url = FileDownloaderUtil.getMsgAndBlogImgUrl("" + ann, 1, sent.getAttachName(), true);
        // The sent picture is also in Ann's image cache, keyed by its download URL, so showing it
        // needs no download.
        assertArrayEquals(bytes, Files.readAllBytes(PathConfig.createImageCacheFile(url).toPath()));
        rows().get(0).findViewById(R.id.item_message_detail_right_pic_aiv).performClick();
        host.waitFor(ImageBrowserActivity.class);
    }

    @Test
    public void aGiftFromTheProfilesChatCostsCoinsAndIsRefusedWithoutEnough() throws Exception {
        annAndBob();
        // 15 coins pay for one 10-coin cake; the 5 left are not enough for a second.
        server.pay.credit(ann, 15, 0);
        host.click(R.id.main_tab_item_2);
        host.click(R.id.fragment_find_online_chat_item);
        host.waitUntil("Bob online", () -> host.screen().contains("Bob"));
        View row = host.top().findViewById(R.id.item_online_chat_friend_name_textview);
        // Climbs to the list row so the row itself is clicked (it opens the profile), not the
        // say-hello button.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.waitFor(UserInfoActivity.class);
        host.click(R.id.activity_userinfo_send_message_button);
        host.waitFor(MessageDetailActivity.class);

        sendCake();
        host.waitUntil("Bob gets the gift", () -> bobGot.size() == 1);
        assertEquals(6, ((GiftMsgAttachment) bobGot.get(0).getAttachment()).getMsgInfo().getGiftId());
        // Bob's charm value rises by the cake's 10.
        assertEquals(10, server.gifts.charmValue(bob.userId));
        assertEquals(View.VISIBLE, rows().get(0).findViewById(R.id.item_message_detail_right_gift_imagebutton).getVisibility());

        sendCake();
        host.waitUntil("refused", () -> "送礼失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused gift is neither sent to Bob nor shown in the chat.
        assertEquals(1, bobGot.size());
        assertEquals(1, rows().size());
    }

    /** Opens the gift panel, checks the cake (10 coins) and sends it. */
    private void sendCake() {
        host.click(R.id.activity_message_detail_more_button);
        host.click(R.id.fragement_message_gift_textview);
        host.waitUntil("gifts", () -> host.screen().contains("爱心蛋糕"));
        ((ViewGroup) host.top().findViewById(R.id.layout_room_option_gridview)).getChildAt(5).performClick();
        host.click(R.id.fragment_room_gift_send_text);
    }

    @Test
    public void aRecordedVoiceGoesToBobWithItsLengthAndBobsIsPlayedBackFrameForFrame() throws Exception {
        // The recorder and player use external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each frame is 320 bytes: 160 16-bit samples at 8000 Hz, 20 ms each, so 100 frames are 2
        // s.
        int frames = 100;
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Gives at most the requested bytes, and only until frames * 320 bytes have been
                // read in total; after that each read gets 0.
                int n = Math.min(size, frames * 320 - heard.get());
                for (int i = 0; i < n / 2; i++) {
                    // The sample index goes on from the bytes already read, so the 440 Hz sine
                    // keeps its phase across reads.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (heard.get() / 2 + i) / 8000));
                    // Samples are written low byte first (little-endian 16-bit PCM).
                    data[offset + 2 * i] = (byte) sample;
                    data[offset + 2 * i + 1] = (byte) (sample >> 8);
                }
                return heard.addAndGet(n) > 0 ? n : 0;
            }
        });
        annAndBob();
        openChatWithBob();
        host.click(R.id.activity_message_detail_voice_button);
        View record = host.top().findViewById(R.id.activity_message_detail_record_button);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The button is only released once the whole tone has been read.
        host.waitUntil("2 s said into the microphone", () -> heard.get() == frames * 320);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        host.waitUntil("Bob gets the voice", () -> bobGot.size() == 1);
        MsgInfo voice = ((AudioMsgAttachment) bobGot.get(0).getAttachment()).getMsgInfo();
        // The duration is sent in whole seconds: 100 frames of 20 ms give 2.
        assertEquals(2, voice.getAttachDur());
        byte[] amr = server.files.file("audio/" + ann + "/" + voice.getAttachName());
        // The AMR file is a 6-byte header plus 32 bytes per frame: 6 + 100 * 32 = 3206.
        assertEquals(6 + frames * 32, amr.length);
        AtomicReference<List<MsgInfo>> kept = new AtomicReference<>();
        MyApplication.getInstance().getManager(MessageManager.class).getMsgInfosFromDb(bob.userId, kept::set);
        host.waitUntil("Ann's messages to Bob", () -> kept.get() != null);
        // Ann's voice message is kept in her database with the sent state.
        assertEquals("kept as sent", MsgInfo.MSG_STATE_SUCCESS, kept.get().get(0).getMsgState());

        AtomicReference<String> uploaded = new AtomicReference<>();
        VoiceFileUploader uploader = new VoiceFileUploader(new OnNginxUploadStateCallback() {
            public void onUploadComplete(String sessionId, int retCode, String result) {
                uploaded.set(result);
            }
            public void onUploadProgresssChange(String sessionId, long start, long count, long length) {
            }
            public void onUploadException(String sessionId, Exception e) {
            }
            public void onUploadCancle(String sessionId) {
            }
        });
        // Bob's app uploads Ann's recorded file as his own voice, so his reply is the same 2 s
        // tone.
        uploader.filePath = new File(PathConfig.getHomeFile(), "record/" + voice.getAttachName()).getPath();
        uploader.threadId = "" + bob.userId;
        uploader.startUpload();
        host.waitUntil("Bob's app uploads his voice", () -> uploaded.get() != null);
        MsgInfo reply = msg(103);
        reply.setAttachName(new JSONObject(uploaded.get()).getString("file_name"));
        reply.setAttachExt(".amr");
        reply.setAttachDur(2);
        bobSends(new AudioMsgAttachment(reply));
        host.waitUntil("Bob's voice shown", () -> rows().size() == 2);
        View bobsVoice = rows().get(1);
        assertEquals("00:02", ((TextView) bobsVoice.findViewById(R.id.item_message_detail_left_voice_dur_textview)).getText().toString());

        ByteArrayOutputStream speaker = new ByteArrayOutputStream();
        AtomicBoolean holdOn = new AtomicBoolean(true);
        AtomicReference<AudioTrack> played = new AtomicReference<>();
        // Each write to an AudioTrack is copied to speaker. While holdOn is set the write blocks,
        // so playback stalls after its first frame.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
            played.set(track);
            speaker.write(pcm, 0, pcm.length);
            while (holdOn.get()) {
                LockSupport.parkNanos(1000000);
            }
        });
        ImageView icon = bobsVoice.findViewById(R.id.item_message_detail_left_voice_icon_imageview);
        View annsVoice = rows().get(0).findViewById(R.id.item_message_detail_right_voice_layout);
        bobsVoice.findViewById(R.id.item_message_detail_left_voice_layout).performClick();
        // Clicking a second voice must switch playback to it while the first is still downloading.
        annsVoice.performClick(); // while Bob's downloads, Ann plays her own instead, and stops it after a frame
        File bobsFile = new File(PathConfig.getHomeFile(), "record/" + reply.getAttachName());
        // Ann's playback is held after one frame (320 bytes) while Bob's file finishes
        // downloading.
        host.waitUntil("Ann's playing, Bob's downloaded", () -> speaker.size() == 320 && bobsFile.exists());
        // Stops Ann's voice. Releasing holdOn then lets her held write return without further
        // frames.
        annsVoice.performClick();
        holdOn.set(false);
        bobsVoice.findViewById(R.id.item_message_detail_left_voice_layout).performClick();
        // Ann's one frame plus all 100 of Bob's: 101 * 320 = 32320 bytes.
        host.waitUntil("played", () -> speaker.size() >= (1 + frames) * 320);
        // At the end of playback the icon goes back to the start drawable.
        host.waitUntil("stopped at the end", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_message_voice_start);
        byte[] pcm = speaker.toByteArray();
        assertEquals("a frame of Ann's, then Bob's once", (1 + frames) * 320, pcm.length);
        int crossings = 0;
        // Skips Ann's first frame and compares the high byte of each of Bob's samples with the one
        // before it, so only sign changes are counted.
        for (int i = 320 + 3; i < pcm.length; i += 2) {
            crossings += (pcm[i] < 0) != (pcm[i - 2] < 0) ? 1 : 0;
        }
        // A 440 Hz sine crosses zero 880 times a second: 1760 in 2 s, with a tolerance of 40.
        assertEquals("a 440 Hz tone for 2 s", 2 * 440 * 2, crossings, 40);
        // The track is released once playback ends.
        host.waitUntil("the speaker's track released", () -> played.get().getState() == AudioTrack.STATE_UNINITIALIZED);

        // stopped and started again at once, the voice plays anew to its end
        holdOn.set(true); // the first write waits until the player is started again
        List<String> states = new ArrayList<>();
        PPAmrPlayer player = new PPAmrPlayer();
        player.setDataSource(uploader.filePath);
        player.setOnStateListener(new PPAmrPlayer.OnStateListener() {
            public void onStart(String file) {
                states.add("start");
            }
            public void onStop(String file) {
                states.add("stop");
            }
            public void onError(String file) {
                states.add("error");
            }
        });
        player.start();
        host.waitUntil("started", () -> states.size() == 1);
        player.stop();
        player.start();
        holdOn.set(false);
        // Stop followed at once by start must not end the new play early, and no stop is reported
        // between the two starts.
        host.waitUntil("played again to its end", () -> states.equals(List.of("start", "start", "stop")));
    }

    @Test
    public void aRecorderStopsBeforeAnyStartOrAfterAFailedOneAndRecordsWithoutAListener() throws Exception {
        String dir = PathConfig.getHomeFile() + "/record/";
        MsgAudioRecord recorder = new MsgAudioRecord(0);
        // Stop before any start must return; the 10 s limit turns a hang into a failure.
        CompletableFuture.runAsync(recorder::stop).get(10, TimeUnit.SECONDS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, start refuses with DEVICE_NOSDCARD, and stop must still return
        // afterwards.
        assertEquals(MsgAudioRecord.DEVICE_NOSDCARD, recorder.start(dir, "a.amr"));
        CompletableFuture.runAsync(recorder::stop).get(10, TimeUnit.SECONDS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(MsgAudioRecord.RECORD_SUCCESS, recorder.start(dir, "a.amr"));
        // More than the 6-byte AMR header means audio frames are being written.
        host.waitUntil("some voice recorded", () -> new File(dir, "a.amr").length() > 6);
        recorder.stop();
        assertFalse(recorder.isRecording());
    }

    @Test
    public void recentChatsCountUnreadMessagesUntilTheChatIsOpenAndLogoutClearsThem() throws Exception {
        annAndBob();
        NIMClient carl = im(online("13900000003", "Carl"), new ArrayList<>());
        bobSends(textMsg("one"));
        bobSends(textMsg("two"));
        sends(carl, textMsg("three"));
        // Recent chats are newest first: Carl's chat has 1 unread and Bob's 2.
        host.waitUntil("Carl's chat first, 1 unread; Bob's 2", () -> recents().equals("Carl:three:1 Bob:two:2 "));

        openChatWithBob();
        bobSends(textMsg("four"));
        sends(carl, textMsg("five"));
        // Messages of the open chat count as read as they arrive; Carl's keep counting.
        host.waitUntil("Bob's read as they come", () -> recents().equals("Carl:five:2 Bob:four:0 "));
        annSends("six");
        // Ann's own message makes Bob's chat the newest again, with its last message as the
        // content.
        host.waitUntil("Ann's last message to Bob", () -> recents().equals("Bob:six:0 Carl:five:2 "));

        host.back();
        host.back();
        host.click(R.id.main_tab_item_4);
        host.click(R.id.fragment_me_setting_item);
        host.click(R.id.activity_setting_logout_button);
        host.waitFor(LoginActivity.class);
        host.type(R.id.activity_login_phonenum_edittext, "13800000001");
        host.type(R.id.activity_login_pwd_edittext, PASSWORD);
        host.click(R.id.activity_login_sure_button);
        host.waitFor(MainActivity.class);
        bobSends(textMsg("seven"));
        // Logout clears the recent chats and their unread counts. Only the message sent after
        // logging back in is listed.
        host.waitUntil("only Bob's new message after logging out", () -> recents().equals("Bob:seven:1 "));
        openChatWithBob();
        // The old messages are gone from Bob's chat too; it shows only the new one.
        host.waitUntil("Bob's chat as new", () -> rows().size() == 1 && host.screen().contains("seven"));
    }

    /** The recent chats as MessageManager gives them (no screen shows them): "name:last message:unread " each. */
    private String recents() {
        StringBuilder text = new StringBuilder();
        AtomicBoolean done = new AtomicBoolean();
        // The list comes back through a callback, so the wait polls until it has run.
        MyApplication.getInstance().getManager(MessageManager.class).getRecentMsgInfos(infos -> {
            for (RecentMsgInfo info : infos) {
                // Any chat not with Bob is taken to be Carl's; these tests have only these two.
                String name = info.getOppositeUserId() == bob.userId ? "Bob" : "Carl";
                text.append(name).append(':').append(info.getContent()).append(':').append(info.getUnreadNum()).append(' ');
            }
            done.set(true);
        });
        host.waitUntil("recent chats", done::get);
        return text.toString();
    }

    @Test
    public void theMessagesOfTwoUsersAreKeptApart() throws Exception {
        annAndBob();
        List<IMMessage> carlGot = new ArrayList<>();
        NIMClient carl = im(online("13900000003", "Carl"), carlGot);
        openChatWithBob();
        sends(carl, textMsg("from Carl"));
        bobSends(textMsg("from Bob"));
        host.waitUntil("Bob's message", () -> host.screen().contains("from Bob"));
        // Carl's message, though sent first, must not show in Bob's chat.
        assertEquals("Carl's came first, not here", 1, rows().size());
        annSends("to Bob");

        host.back();
        sayHelloTo("Carl");
        host.waitUntil("Carl's message", () -> host.screen().contains("from Carl"));
        annSends("to Carl");
        host.waitUntil("Carl gets his", () -> carlGot.size() == 1);
        // Carl's chat holds his message and Ann's reply only.
        assertEquals("Carl's chat: " + host.screen(), 2, rows().size());
        // Ann's reply to Carl must not reach Bob.
        assertEquals(1, bobGot.size());
        assertEquals("to Bob", ((TextMsgAttachment) bobGot.get(0).getAttachment()).getMsgInfo().getContent());

        host.back();
        sayHelloTo("Bob");
        host.waitUntil("Bob's chat again", () -> rows().size() == 2);
        // Back in Bob's chat, nothing from or to Carl is shown.
        assertTrue(host.screen(), host.screen().contains("from Bob") && host.screen().contains("to Bob") && !host.screen().contains("Carl"));
    }

    @Test
    public void anInvitationOpensTheRoomAndAMissingRoomIsRefused() throws Exception {
        annAndBob();
        openChatWithBob();
        MsgInfo invite = msg(104);
        // The invitation names Bob's user id as the room id.
        invite.setRoomId(bob.userId);
        invite.setContent("Bob邀请您加入Ta的房间畅聊");
        bobSends(new ChatInviteMsgAttachment(invite));
        host.waitUntil("the invitation", () -> host.screen().contains("Bob邀请您加入Ta的房间畅聊"));
        host.click(R.id.message_into_room_textView);
        // Bob has no room yet, so joining is refused with a toast.
        host.waitUntil("refused", () -> "进入房间失败".equals(ShadowToast.getTextOfLatestToast()));

        server.rooms.create(bob.userId, "Bob's room", "", "");
        host.click(R.id.message_into_room_textView);
        host.waitFor(RoomActivity.class);
        // Ann is in the room once the server lists her among those present.
        host.waitUntil("Ann in Bob's room", () -> server.rooms.room(bob.userId).present.containsKey(ann));
    }
}
