/*
 * Renders a chat conversation in which each MsgInfo becomes a row. The right side is used when the
 * sender is the current user and the left side otherwise. A row can show text, an image, a gift,
 * audio, or (left side only) a room invite. A date header appears on the first row and whenever
 * more than five minutes passed since the previous message, and a footer spacer appears only on
 * the last row. Taps go to an OnMsgItemClickListener. Audio rows play through one AmrFileDecoder
 * shared by all rows, so one clip plays at a time, and stopAudioPlay lets the owner stop it.
 */
package cn.ralnoren.voicechat.ui.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.message.CustomAttachmentType;
import cn.ralnoren.voicechat.core.manager.message.audio.AmrFileDecoder;
import cn.ralnoren.voicechat.core.manager.user.User;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.view.emoji.EmojiTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageDetailAdapter extends SimpleBaseAdapter<MsgInfo, MessageDetailAdapter.ViewHolder> {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;
    /**
     * Static, so all instances share it. It prints month and day, then the 24-hour time, for
     * example "03月05日 14:07".
     */
    private static SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

    /**
     * Read once when the adapter is built; every row's sender check compares against this user's
     * id.
     */
    private User user = MyApplication.getInstance().getManager(UserManager.class).getUser();
    private UserInfoDisplayer userInfoDisplayer = MyApplication.getInstance().getManager(UserInfoDisplayer.class);
    private OnMsgItemClickListener msgItemClickListener;
    /**
     * A single decoder for the whole list; starting a clip in one row stops the clip of any other
     * row.
     */
    private AmrFileDecoder amrFileDecoder = new AmrFileDecoder();

    public MessageDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Does nothing when no clip is playing.
     */
    public void stopAudioPlay() {
        if (amrFileDecoder.isPlaying()) {
            amrFileDecoder.stop();
        }
    }

    public void setOnMsgItemClickListener(OnMsgItemClickListener listener) {
        this.msgItemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_message_detail;
    }

    @Override
    protected void bindView(ViewHolder holder, MsgInfo msgInfo, int position) {
        // Set on every bind because holders are recycled; only the row at getCount() - 1 keeps the
        // footer.
        holder.footerView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        // Must be assigned before displayDate and displayMessage, which read it. The click
        // listeners read this field when tapped, so they act on the message bound most recently.
        holder.msgInfo = msgInfo;
        holder.displayDate(position);
        holder.displayMessage();
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        //左侧显示部分
        @FindViewById(value = R.id.message_leftContainer)
        private View leftContainer;

        @FindViewById(value = R.id.message_left_textView)
        private EmojiTextView leftTextView;

        @FindViewById(value = R.id.item_message_detail_left_gift_imagebutton)
        private ImageButton leftGiftBtn;

        @FindViewById(value = R.id.item_message_detail_left_pic_aiv)
        private AsyncImageView leftPicAiv;

        @FindViewById(value = R.id.item_message_detail_left_avatar)
        private AsyncImageView leftAvatarAiv;

        @FindViewById(value = R.id.item_message_detail_left_invite_layout)
        private LinearLayout leftInviteLl;

        @FindViewById(value = R.id.message_invite_textView)
        private TextView leftInviteTv;

        @FindViewById(value = R.id.message_into_room_textView)
        private TextView leftIntoRoomTv;

        @FindViewById(value = R.id.item_message_detail_left_bubble_layout)
        private FrameLayout leftBubbleFl;

        @FindViewById(value = R.id.item_message_detail_left_voice_layout)
        private LinearLayout leftAudioMsgLl;

        @FindViewById(value = R.id.item_message_detail_left_voice_icon_imageview)
        private ImageView leftAudioMsgIconIv;

        @FindViewById(value = R.id.item_message_detail_left_voice_progress)
        private ProgressBar leftAudioMsgPb;

        @FindViewById(value = R.id.item_message_detail_left_voice_dur_textview)
        private TextView leftAudioMsgDurTv;

        //右侧显示部分
        @FindViewById(value = R.id.message_rightContainer)
        private View rightContainer;

        @FindViewById(value = R.id.message_right_textView)
        private EmojiTextView rightTextView;

        @FindViewById(value = R.id.item_message_detail_right_bubble_layout)
        private FrameLayout rightBubbleFl;

        @FindViewById(value = R.id.item_message_detail_right_gift_imagebutton)
        private ImageButton rightGiftBtn;

        @FindViewById(value = R.id.item_message_detail_right_avatar)
        private AsyncImageView rightAvatarAiv;

        @FindViewById(value = R.id.item_message_detail_right_pic_aiv)
        private AsyncImageView rightPicAiv;

        @FindViewById(value = R.id.item_message_detail_right_voice_layout)
        private LinearLayout rightAudioMsgLl;

        @FindViewById(value = R.id.item_message_detail_right_voice_icon_imageview)
        private ImageView rightAudioMsgIconIv;

        @FindViewById(value = R.id.item_message_detail_right_voice_progress)
        private ProgressBar rightAudioMsgPb;

        @FindViewById(value = R.id.item_message_detail_right_voice_dur_textview)
        private TextView rightAudioMsgDurTv;

        //时间显示部分
        @FindViewById(value = R.id.message_date)
        private TextView dateTv;

        //底部空view
        @FindViewById(value = R.id.message_footer)
        private View footerView;

        /**
         * Message of the row currently bound. Listeners read it at click time rather than keeping
         * a copy from bind time.
         */
        private MsgInfo msgInfo;

        private void displayDate(int position) {
            // The first row always shows its date, since there is no earlier message to compare
            // with.
            if (position == 0) {
                dateTv.setVisibility(View.VISIBLE);
                // DateFormat.format receives the number and treats it as milliseconds since the
                // epoch.
                dateTv.setText(simpleDateFormatMonth.format(msgInfo.getSendDt()));
            } else {
                MsgInfo msgInfoLast = getItem(position - 1);
                // Gap in milliseconds to the message directly above this one in the list.
                long delta = msgInfo.getSendDt() - msgInfoLast.getSendDt();

                // 300 × 1000 = 300,000 ms, which is five minutes. A 6-minute gap shows the header.
                // A gap of exactly 5 minutes, a smaller gap, or a negative one hides it.
                if (delta > 300 * 1000) {
                    dateTv.setVisibility(View.VISIBLE);
                    dateTv.setText(simpleDateFormatMonth.format(msgInfo.getSendDt()));
                } else {
                    dateTv.setVisibility(View.GONE);
                }
            }
        }

        private void displayMessage() {
            if (msgInfo.getSendId() == user.getUserId()) {
                // Every right-side part is hidden first so a recycled row does not keep the
                // content of another message type.
                leftContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                rightBubbleFl.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                rightPicAiv.setVisibility(View.GONE);
                rightGiftBtn.setVisibility(View.GONE);
                rightAudioMsgLl.setVisibility(View.GONE);

                // At most one branch applies. A type not listed here, such as ChatInvite from the
                // current user, leaves only the avatar visible.
                if (msgInfo.getMsgType() == CustomAttachmentType.TextMsg) {
                    rightBubbleFl.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.VISIBLE);
                    displayTextMsg(rightTextView);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.ImgMsg) {
                    rightBubbleFl.setVisibility(View.VISIBLE);
                    rightPicAiv.setVisibility(View.VISIBLE);
                    displayImgMsg(rightPicAiv);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.GiftMsg) {
                    // Gift and audio content is shown without the bubble frame.
                    rightBubbleFl.setVisibility(View.GONE);
                    rightGiftBtn.setVisibility(View.VISIBLE);
                    displayGiftMsg(rightGiftBtn);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.AudioMsg) {
                    rightBubbleFl.setVisibility(View.GONE);
                    rightAudioMsgLl.setVisibility(View.VISIBLE);
                    displayAudioMsg(rightAudioMsgLl, rightAudioMsgIconIv, rightAudioMsgPb, rightAudioMsgDurTv);
                }

                displayAvatar(rightAvatarAiv);
            } else {
                // The left side is reset the same way, including the invite layout that only
                // incoming messages use.
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.GONE);
                leftPicAiv.setVisibility(View.GONE);
                leftGiftBtn.setVisibility(View.GONE);
                leftBubbleFl.setVisibility(View.GONE);
                leftInviteLl.setVisibility(View.GONE);
                leftAudioMsgLl.setVisibility(View.GONE);

                if (msgInfo.getMsgType() == CustomAttachmentType.TextMsg) {
                    leftBubbleFl.setVisibility(View.VISIBLE);
                    leftTextView.setVisibility(View.VISIBLE);
                    displayTextMsg(leftTextView);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.ImgMsg) {
                    leftBubbleFl.setVisibility(View.VISIBLE);
                    leftPicAiv.setVisibility(View.VISIBLE);
                    displayImgMsg(leftPicAiv);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.GiftMsg) {
                    leftBubbleFl.setVisibility(View.GONE);
                    leftGiftBtn.setVisibility(View.VISIBLE);
                    displayGiftMsg(leftGiftBtn);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.ChatInvite) {
                    leftInviteLl.setVisibility(View.VISIBLE);
                    displayInviteMsg(leftInviteTv, leftIntoRoomTv);
                } else if (msgInfo.getMsgType() == CustomAttachmentType.AudioMsg) {
                    leftBubbleFl.setVisibility(View.GONE);
                    leftAudioMsgLl.setVisibility(View.VISIBLE);
                    displayAudioMsg(leftAudioMsgLl, leftAudioMsgIconIv, leftAudioMsgPb, leftAudioMsgDurTv);
                }

                displayAvatar(leftAvatarAiv);
            }
        }

        private void displayAvatar(AsyncImageView avatarAiv) {
            // Requests the sender's avatar, drawn as a circle, for this row.
            final UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(msgInfo.getSendId())
                    .setAvatarView(avatarAiv).setIsCircleAvatar(true)
                    .build();
            userInfoDisplayer.display(displayParams);
        }

        private void displayTextMsg(EmojiTextView textView) {
            textView.setText(msgInfo.getContent());
            // Each bind replaces the earlier listeners on this recycled view.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgItemClickListener != null) {
                        msgItemClickListener.onTextMsgItemClicked(msgInfo);
                    }
                }
            });

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (msgItemClickListener != null) {
                        msgItemClickListener.onTextMsgItemLongClicked(msgInfo);
                    }
                    // Returning false leaves the long press unconsumed, so the normal click can
                    // also fire when the finger lifts.
                    return false;
                }
            });
        }

        private void displayImgMsg(AsyncImageView asyncImageView) {
            // Loaded from the server when sending succeeded or the current user is the receiver.
            // The image cache file derived from the URL is used as the local path.
            if (msgInfo.getMsgState() == MsgInfo.MSG_STATE_SUCCESS || msgInfo.getReceiveId() == user.getUserId()) {
                String url = FileDownloaderUtil.getMsgAndBlogImgUrl(msgInfo.getSendId() + "", 1, msgInfo.getAttachName(), true);
                asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            } else {
                // Otherwise the attach name itself is used as the path, with an empty URL.
                asyncImageView.loadImage(msgInfo.getAttachName(), "");
            }
            asyncImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgItemClickListener != null) {
                        msgItemClickListener.onImgMsgItemClicked(msgInfo);
                    }
                }
            });

            asyncImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (msgItemClickListener != null) {
                        msgItemClickListener.onImgMsgItemLongClicked(msgInfo);
                    }
                    return false;
                }
            });
        }

        private void displayGiftMsg(ImageButton imageButton) {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check here, so the listener must be set before a gift row is tapped.
                    msgItemClickListener.onGiftMsgItemClicked(msgInfo);
                }
            });
        }

        private void displayInviteMsg(TextView inviteTv, TextView gotoRoomTv) {
            inviteTv.setText(msgInfo.getContent());
            gotoRoomTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with gifts, the listener must already be set when the join text is
                    // tapped.
                    msgItemClickListener.onChatInviteClicked(msgInfo);
                }
            });
        }

        private void displayAudioMsg(LinearLayout audioMsgLl, final ImageView iconIv, final ProgressBar progressBar, TextView durTv) {
            durTv.setText(getFormatDur());
            audioMsgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local file is expected at <home>/record/<attach name>.
                    final String recordDir = PathConfig.getHomeFile() + "/record/";
                    final String filePath = recordDir + msgInfo.getAttachName();
                    // Names that resolve outside the record folder, such as "../x.amr", make the
                    // tap do nothing.
                    if (!isInRecordDir(recordDir, filePath)) {
                        return;
                    }
                    //如果停止上次的播放
                    if (amrFileDecoder.isPlaying()) {
                        amrFileDecoder.stop();
                        //如果是同一个音频文件 返回
                        if (amrFileDecoder.getCurentPlay().equals(filePath)) {
                            return;
                        }
                    }
                    // Starts from the local path, with the server URL and the stored duration
                    // passed along. The callbacks update the icon and progress views captured when
                    // this row was bound.
                    amrFileDecoder.start(filePath, getAudioMsgFileUrl(), msgInfo.getAttachDur(), new AmrFileDecoder.OnAmrFileDecoderStateChangeListener() {
                        @Override
                        public void onError() {
                            progressBar.setProgress(0);
                            iconIv.setImageResource(R.drawable.ic_message_voice_start);
                        }

                        @Override
                        public void onStarted() {
                            progressBar.setProgress(0);
                            iconIv.setImageResource(R.drawable.ic_message_voice_pause);
                        }

                        @Override
                        public void onProgressChanged(int currentLength) {
                            // Converts to a percentage: currentLength 3 of duration 10 gives 30.
                            // Values past the duration are ignored, so the bar never exceeds 100.
                            if (currentLength <= msgInfo.getAttachDur()) {
                                progressBar.setProgress((int) (((float) currentLength / msgInfo.getAttachDur()) * 100));
                            }
                        }

                        @Override
                        public void onStoped() {
                            progressBar.setProgress(0);
                            iconIv.setImageResource(R.drawable.ic_message_voice_start);
                        }
                    });
                }
            });
        }

        /**
         * Canonical paths resolve ".." and links before comparing. Requiring the separator after
         * the base rejects the folder itself and siblings such as "record2". Any IOException
         * counts as outside.
         */
        private boolean isInRecordDir(String recordDir, String filePath) {
            try {
                String base = new File(recordDir).getCanonicalPath();
                String target = new File(filePath).getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Formats the duration as mm:ss, with values taken as seconds by the /60 and %60 split. 75
         * gives "01:15", 605 gives "10:05", 0 gives "00:00", and more than 99 minutes prints in
         * full, as in "100:00".
         */
        private String getFormatDur() {
            final StringBuilder formatDurSb = new StringBuilder();
            int minute = msgInfo.getAttachDur() / 60;
            if (minute == 0) {
                formatDurSb.append("00");
            } else if (minute > 9) {
                formatDurSb.append(minute);
            } else {
                formatDurSb.append("0").append(minute);
            }

            formatDurSb.append(":");

            int second = msgInfo.getAttachDur() % 60;
            if (second == 0) {
                formatDurSb.append("00");
            } else if (second > 9) {
                formatDurSb.append(second);
            } else {
                formatDurSb.append("0").append(second);
            }
            return formatDurSb.toString();
        }

        /**
         * Builds <fs url>?op_type=…&thread_id=<sender id>&model_type=1&file_name=<attach name>,
         * with each value appended as is.
         */
        private String getAudioMsgFileUrl() {
            final StringBuilder stringBuilder = new StringBuilder(Config.getFsUrl());
            stringBuilder.append("?op_type=").append(OpTypeConfig.OPTYPE_FS_GET_AUDIO);
            stringBuilder.append("&thread_id=");
            stringBuilder.append(msgInfo.getSendId());
            stringBuilder.append("&model_type=").append(1);
            stringBuilder.append("&file_name=").append(msgInfo.getAttachName());
            return stringBuilder.toString();
        }
    }

    /**
     * Text and image rows report taps and long presses, and gift and invite rows report taps only.
     * Audio taps are handled by playback inside the adapter.
     */
    public interface OnMsgItemClickListener {
        void onTextMsgItemClicked(MsgInfo msgInfo);

        void onGiftMsgItemClicked(MsgInfo msgInfo);

        void onImgMsgItemClicked(MsgInfo msgInfo);

        void onChatInviteClicked(MsgInfo msgInfo);

        void onVoiceMsgItemClicked(MsgInfo msgInfo);

        void onTextMsgItemLongClicked(MsgInfo msgInfo);

        void onImgMsgItemLongClicked(MsgInfo msgInfo);

        void onGiftMsgItemLongClicked(MsgInfo msgInfo);

        void onVoiceMsgItemLongClicked(MsgInfo msgInfo);
    }
}
