/*
 * Runs a one-to-one chat with the user whose id arrives in the intent extra. It loads stored
 * messages into the list adapter, then stays current through a listener registered with the
 * message manager, which appends new messages for this conversation and replaces entries whose
 * state changes. Text, emoji, album or camera images, gifts and hold-to-talk voice clips are all
 * handed to the message manager. While the screen is in the foreground, that manager is told this
 * user is the current conversation. Voice clips are recorded to a local file, uploaded, renamed to
 * the server's file name and then sent; a gift is first sent through a server request and only
 * added as a message once that succeeds.
 */
package cn.ralnoren.voicechat.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.SendGiftRequester;
import cn.ralnoren.voicechat.core.http.upload.FileUploadResult;
import cn.ralnoren.voicechat.core.http.upload.VoiceFileUploader;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.message.MsgStateChangeListener;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.ui.room.RoomGiftFragment;
import cn.ralnoren.voicechat.view.emoji.Emoji;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import com.calrovio.MaxAmplitudeChangeListener;
import com.calrovio.MsgAudioRecord;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天界面
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Intent extra key derived from the class name; if the extra is missing, the user id defaults
     * to 0.
     */
    public static final String EXTRA_DATA_USER_ID = MessageDetailActivity.class.getSimpleName() + ".extra_data_user_id";

    /**
     * Request codes that let onActivityResult tell album results from camera results.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;

    @FindViewById(R.id.activity_message_detail_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.activity_message_detail_listview)
    private ListView listView;
    @FindViewById(R.id.activity_message_detail_voice_button)
    private Button voiceBtn;
    @FindViewById(R.id.activity_message_detail_input_edittext)
    private EditText inputEt;
    @FindViewById(R.id.activity_message_detail_record_button)
    private Button recordBtn;
    @FindViewById(R.id.activity_message_detail_emoji_framelayout)
    private FrameLayout emojiFl;
    @FindViewById(R.id.activity_message_detail_more_framelayout)
    private FrameLayout moreFl;
    @FindViewById(R.id.activity_message_detail_recording_textview)
    private TextView recordingTv;
    @FindViewById(R.id.activity_message_detail_gift_framelayout)
    private FrameLayout giftFl;

    @MyApplication.Manager
    private MessageManager messageManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private UserInfoDisplayer userInfoDisplayer;
    @MyApplication.Manager
    private RoomManager roomManager;

    /**
     * Set once in onCreate; used by every send call and to filter incoming messages.
     */
    private int userId;//聊天对象
    private MessageDetailAdapter adapter;
    private RoomGiftFragment giftFragment;
    /**
     * Created on the first press of the record button and reused for later recordings.
     */
    private MsgAudioRecord audioRecord;
    /**
     * File name of the clip in progress; startRecord sets it and stopRecord uses it to locate the
     * file.
     */
    private String recordFileName;
    /**
     * Set when the camera is launched and read when its result arrives, so it must hold the same
     * file in between.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ViewInjecter.inject(this);

        userId = getIntent().getIntExtra(EXTRA_DATA_USER_ID, 0);
        // Shows the other user's nickname as the screen title.
        userInfoDisplayer.display(new UserInfoDisplayer.DisplayBuilder(userId).setNickNameView(titleTv).build());

        adapter = new MessageDetailAdapter(this);
        adapter.setOnMsgItemClickListener(msgItemClickListener);
        listView.setAdapter(adapter);
        // A touch listener, not a click listener, so that pressing and releasing can start and
        // stop recording.
        recordBtn.setOnTouchListener(recordTouchListener);
        initPanels();

        // Registered before the database load and removed in onDestroy; every registration needs
        // that matching removal.
        messageManager.addMsgStateChangeListener(msgStateChangeListener);
        messageManager.getMsgInfosFromDb(userId, new MessageManager.OnGetMsgInfoStateChangeListener() {
            @Override
            public void onGetMsgInfoStateChanged(List<MsgInfo> msgInfos) {
                adapter.setData(msgInfos);
                // Jumps to the last row so the newest message is visible.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the manager which conversation is on screen and clears its unread count; onPause
        // resets the current id to 0.
        messageManager.setCurrentUserId(userId);
        messageManager.updateRecentMsgUnreadNum(userId, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        messageManager.setCurrentUserId(0);
        // Stops any voice playback when the screen leaves the foreground.
        adapter.stopAudioPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageManager.removeMsgStateChangeListener(msgStateChangeListener);
    }

    private void initPanels() {
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.setOnEmojiItemClickListener(new OnEmojiItemClickListener() {
            @Override
            public void onEmojiItemClicked(Emoji emoji) {
                Editable text = inputEt.getText();
                // "del" is the delete key. It removes one code point from the end: codePointBefore
                // reads the last code point, and charCount returns 2 for a surrogate pair such as
                // most emoji, or 1 otherwise, so a pair is never split. Deleting from empty text
                // does nothing.
                if (!"del".equals(emoji.getEmoji())) {
                    text.append(emoji.getEmoji());
                } else if (text.length() > 0) {
                    text.delete(text.length() - Character.charCount(Character.codePointBefore(text, text.length())), text.length());
                }
            }
        });
        MessagePicChoiceFragment picChoiceFragment = new MessagePicChoiceFragment();
        picChoiceFragment.setOnPicChoiceClickListener(picChoiceClickListener);
        // Both panels are added once here; afterwards they are shown or hidden only by their
        // containers' visibility.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_message_detail_emoji_framelayout, emojiFragment)
                .add(R.id.activity_message_detail_more_framelayout, picChoiceFragment)
                .commit();
    }

    @OnClick({R.id.activity_message_detail_back_textview, R.id.activity_message_detail_voice_button, R.id.activity_message_detail_emoji_button,
            R.id.activity_message_detail_more_button, R.id.activity_message_detail_send_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_message_detail_back_textview:
                finish();
                break;
            case R.id.activity_message_detail_voice_button:
                // If the record button is hidden, the tap switches to voice mode; otherwise it
                // switches back to the keyboard.
                boolean toVoice = recordBtn.getVisibility() != View.VISIBLE;
                hideSoftInput(inputEt);
                recordBtn.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                inputEt.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                voiceBtn.setText(toVoice ? "键盘" : "语音");
                break;
            case R.id.activity_message_detail_emoji_button:
                hideSoftInput(inputEt);
                moreFl.setVisibility(View.GONE);
                // The emoji and more panels exclude each other: opening one first hides the other.
                emojiFl.setVisibility(emojiFl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.activity_message_detail_more_button:
                hideSoftInput(inputEt);
                emojiFl.setVisibility(View.GONE);
                moreFl.setVisibility(moreFl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.activity_message_detail_send_button:
                String content = inputEt.getText().toString();
                // Empty input sends nothing; after a send the field is cleared.
                if (!StringUtils.isEmpty(content)) {
                    messageManager.addTextMessage(userId, content);
                    inputEt.setText("");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {
            moreFl.setVisibility(View.GONE);
            // The album chooser returns the chosen image path in its "file" extra.
            messageManager.addImgMessage(userId, data.getStringExtra("file"));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            moreFl.setVisibility(View.GONE);
            // The camera writes to the file passed through EXTRA_OUTPUT, so the image path comes
            // from cameraFile, not from the returned intent.
            messageManager.addImgMessage(userId, cameraFile.getAbsolutePath());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private MessagePicChoiceFragment.OnPicChoiceClickListener picChoiceClickListener = new MessagePicChoiceFragment.OnPicChoiceClickListener() {
        @Override
        public void onAlbumClicked() {
            startActivityForResult(new Intent(MessageDetailActivity.this, SystemImageChooserActivity.class), REQUEST_CODE_ALBUM);
        }

        @Override
        public void onCameraClicked() {
            // The temporary file is created before launch so the camera has a target to write to.
            cameraFile = SystemImageChooserActivity.createTempFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }

        @Override
        public void onGiftClicked() {
            moreFl.setVisibility(View.GONE);
            // The gift panel fragment is created on first use and kept; later taps only show its
            // container.
            if (giftFragment == null) {
                giftFragment = new RoomGiftFragment();
                giftFragment.setOnRoomGiftStateChangeListener(giftStateChangeListener);
                getSupportFragmentManager().beginTransaction().add(R.id.activity_message_detail_gift_framelayout, giftFragment).commit();
            }
            giftFl.setVisibility(View.VISIBLE);
        }
    };

    private RoomGiftFragment.OnRoomGiftStateChangeListener giftStateChangeListener = new RoomGiftFragment.OnRoomGiftStateChangeListener() {
        @Override
        public void onBlankViewClicked() {
            giftFl.setVisibility(View.GONE);
            // Hiding the panel also clears the selected gift, so the next opening starts with
            // nothing selected.
            giftFragment.clearChecked();
        }

        @Override
        public void onSendBtnClicked(final GiftConfigInfo giftConfigInfo) {
            // The panel closes before the request, so it is gone whatever the result.
            onBlankViewClicked();
            SendGiftRequester requester = new SendGiftRequester(new OnResultListener<Void>() {
                @Override
                public void onResult(BaseResult baseResult, Void data) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        // The gift message is added only after the server accepts the gift, and
                        // the balance is then refreshed.
                        messageManager.addGiftMessage(userId, giftConfigInfo.getGiftId());
                        giftFragment.getBalance();
                    } else {
                        showToast("送礼失败");
                    }
                }
            });
            requester.toUserId = userId;
            requester.giftId = giftConfigInfo.getGiftId();
            requester.doPost();
        }
    };

    private String getRecordDir() {
        // Recording folder under the app's home directory, used both for writing clips and for
        // renaming them after upload.
        return PathConfig.getHomeFile() + "/record/";
    }

    /** 按住说话，松开发送 */
    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Release keeps the clip and cancel discards it; returning true consumes the press, so
            // the later up or cancel events still reach this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecord(event.getAction() == MotionEvent.ACTION_CANCEL);
            }
            return true;
        }
    };

    private void startRecord() {
        if (audioRecord == null) {
            audioRecord = new MsgAudioRecord(0);
            audioRecord.setListener(new MaxAmplitudeChangeListener() {
                @Override
                public void onMaxAmplitudeChanged(int maxAmplitude) {
                }

                @Override
                public void onPrepare() {
                }
            }, 100);
        }
        // A name built from the current time in milliseconds gives each clip its own file.
        recordFileName = System.currentTimeMillis() + ".amr";
        // The recording indicator appears only when the recorder reports success; otherwise a
        // failure toast shows.
        if (audioRecord.start(getRecordDir(), recordFileName) == MsgAudioRecord.RECORD_SUCCESS) {
            recordingTv.setVisibility(View.VISIBLE);
        } else {
            showToast("录音失败");
        }
    }

    private void stopRecord(boolean cancel) {
        // Ignores a release when nothing is recording, for example after a failed start.
        if (audioRecord == null || !audioRecord.isRecording()) {
            return;
        }
        recordingTv.setVisibility(View.GONE);
        int ms = cancel ? audioRecord.cancle() : audioRecord.stop();
        File file = new File(getRecordDir(), recordFileName);
        // Clips shorter than 1000 ms are deleted with a "too short" toast, while cancelled clips
        // are deleted silently.
        if (cancel || ms < 1000) {
            file.delete();
            if (!cancel) {
                showToast("录音时间太短");
            }
        } else {
            // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
            uploadVoice(file, (ms + 500) / 1000);
        }
    }

    /** 上传录音，成功后以服务器文件名保存在本地并发送语音消息 */
    private void uploadVoice(final File file, final int dur) {
        VoiceFileUploader uploader = new VoiceFileUploader(new OnNginxUploadStateCallback() {
            @Override
            public void onUploadComplete(String sessionId, final int retCode, final String result) {
                // The completion callback is moved onto the UI thread before it touches files,
                // toasts or the manager.
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUploadResult uploadResult = null;
                        try {
                            // Only an HTTP 200 reply with a non-empty body is parsed; a parse
                            // error leaves uploadResult null, which leads into the failure branch.
                            if (retCode == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(result)) {
                                uploadResult = JsonHelper.toObject(new JSONObject(result), FileUploadResult.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing result or a non-zero result code counts as failure: the local
                        // clip is deleted and nothing is sent.
                        if (uploadResult == null || uploadResult.getResult() != 0) {
                            file.delete();
                            showToast("语音发送失败");
                            return;
                        }
                        // Keeps the local copy under the same file name that the audio message
                        // carries.
                        file.renameTo(new File(getRecordDir(), uploadResult.getFileName()));
                        messageManager.addAudioMessage(userId, uploadResult.getFileName(), dur);
                    }
                });
            }

            @Override
            public void onUploadProgresssChange(String sessionId, long start, long count, long length) {
            }

            @Override
            public void onUploadException(String sessionId, Exception e) {
                e.printStackTrace();
                // Deletes the clip and reports failure, as the failed completion path does.
                file.delete();
                showToast("语音发送失败");
            }

            @Override
            public void onUploadCancle(String sessionId) {
            }
        });
        uploader.filePath = file.getAbsolutePath();
        // threadId carries the sender's own user id as a string.
        uploader.threadId = "" + userManager.getUser().getUserId();
        uploader.modelType = 1;
        uploader.startUpload();
    }

    private MsgStateChangeListener msgStateChangeListener = new MsgStateChangeListener() {
        @Override
        public void onNewMsg(MsgInfo msgInfo) {
            // Matches the other user as either sender or receiver; messages from other
            // conversations are ignored.
            if (msgInfo.getSendId() == userId || msgInfo.getReceiveId() == userId) {
                adapter.addData(Collections.singletonList(msgInfo));
                listView.setSelection(adapter.getCount() - 1);
            }
        }

        @Override
        public void onMsgStateChanged(MsgInfo msgInfo) {
            // Every entry with the same message id is replaced by the new copy, and then the list
            // is redrawn.
            List<MsgInfo> msgInfos = adapter.getData();
            for (int i = 0; i < msgInfos.size(); i++) {
                if (msgInfos.get(i).getMsgId() == msgInfo.getMsgId()) {
                    msgInfos.set(i, msgInfo);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    private MessageDetailAdapter.OnMsgItemClickListener msgItemClickListener = new MessageDetailAdapter.OnMsgItemClickListener() {
        @Override
        public void onImgMsgItemClicked(MsgInfo msgInfo) {
            // An image opens in the browser only once it was sent successfully; its URL is built
            // from the sender id and the attachment name.
            if (msgInfo.getMsgState() == MsgInfo.MSG_STATE_SUCCESS) {
                String url = FileDownloaderUtil.getMsgAndBlogImgUrl("" + msgInfo.getSendId(), 1, msgInfo.getAttachName(), false);
                ImageBrowserActivity.startActivity(MessageDetailActivity.this, Collections.singletonList(url), 0);
            }
        }

        @Override
        public void onChatInviteClicked(MsgInfo msgInfo) {
            // Builds a room record from the invite's room id and enters that room through the room
            // manager.
            OnlineRoomInfo onlineRoom = new OnlineRoomInfo();
            onlineRoom.setRoomId(msgInfo.getRoomId());
            roomManager.enterRoom(MessageDetailActivity.this, onlineRoom);
        }

        // Text, gift and voice clicks and all long clicks do nothing on this screen.
        @Override
        public void onTextMsgItemClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onGiftMsgItemClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onVoiceMsgItemClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onTextMsgItemLongClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onImgMsgItemLongClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onGiftMsgItemLongClicked(MsgInfo msgInfo) {
        }

        @Override
        public void onVoiceMsgItemLongClicked(MsgInfo msgInfo) {
        }
    };
}
