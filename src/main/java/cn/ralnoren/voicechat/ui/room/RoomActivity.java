/*
 * Runs one voice chat room screen: it reads the room from the intent, registers an Agora RTC event
 * handler and a NIM chat-room message observer, enters the chat room with retries, prepares the
 * danmaku view, and loads the topic, member list and host accessory from the server. Eight
 * microphone seats live in speakerRoomMembers, and speakerIds maps user IDs to seat values. Server
 * results, RTC join and offline callbacks and microphone attachments in chat messages all edit
 * these two structures, then refresh the online and audience counters. Leaving posts a state
 * change to the server and then leaves the Agora channel, whose onLeaveChannel callback finishes
 * the activity. onDestroy unregisters the handler and observer and saves the display mode.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.AppPreference;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.business.RecvFlowerInfo;
import cn.ralnoren.voicechat.core.http.entity.room.BaldricInfo;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomHostStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.TopicInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.GiftInfo;
import cn.ralnoren.voicechat.core.http.entity.user.GroupGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.AddOrDelFriendRequester;
import cn.ralnoren.voicechat.core.http.requester.business.RecvFlowerRequester;
import cn.ralnoren.voicechat.core.http.requester.business.ReportRequster;
import cn.ralnoren.voicechat.core.http.requester.business.SendGiftRequester;
import cn.ralnoren.voicechat.core.http.requester.room.GetBaldricRequester;
import cn.ralnoren.voicechat.core.http.requester.room.GetTopicRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomHostStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomMemberListRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomMemberStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.SetBaldricRequester;
import cn.ralnoren.voicechat.core.manager.business.GiftManager;
import cn.ralnoren.voicechat.core.manager.message.BaldricAttachment;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.message.MicrophoneAttachment;
import cn.ralnoren.voicechat.core.manager.message.StrewFlowerAttachment;
import cn.ralnoren.voicechat.core.manager.room.AgoraManager;
import cn.ralnoren.voicechat.core.manager.room.ChatRoomManager;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.me.ChargeActivity;
import cn.ralnoren.voicechat.view.RecvGiftDialog;
import cn.ralnoren.voicechat.view.ScrollGridView;
import cn.ralnoren.voicechat.view.floatingmenu.FloatingActionMenu;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 房间页
 */
public class RoomActivity extends BaseActivity {

    /**
     * Prefix for every log line written by this class, so the entries can be filtered to this
     * screen.
     */
    private final String TAG = RoomActivity.class.getSimpleName();

    /** 隐藏公告 */
    private static final int MESSAGE_HIDE_NOTICE = 1;

    /** 重新加入聊天室的最大次数 */
    private static final int JOIN_CHAT_MAX_TIMES = 20;

    /** 设置话题 */
    public static final int REQUETER_CODE_SET_TOPIC = 100;
    /** 选择撒花 */
    public static final int REQUSTER_CODE_CHOICE_FLOWER = 101;

    /** 弹幕模式 */
    public static final int ROOM_MODEL_DANMAKU = 0;
    /** 简约模式 */
    public static final int ROOM_MODEL_SIMPLE = 1;

    /** 参数Key,聊天室实体 */
    public static final String EXTRA_DATA_KEY_CHATROOM = RoomActivity.class.getCanonicalName() + ".extra_data_key_chatroom";
    /** 参数Key,在线房间实体 */
    public static final String EXTRA_DATA_KEY_ONLINEROOM = RoomActivity.class.getCanonicalName() + ".extra_data_key_onlineroom";

    @FindViewById(R.id.activity_room_contener_layout)
    private LinearLayout contenerLl;
    @FindViewById(R.id.activity_room_normal_circle_iv)
    private ImageView normalCicleIv;
    @FindViewById(R.id.activity_room_big_circle_iv)
    private ImageView bigCircleIv;
    @FindViewById(R.id.activity_room_small_circle_iv)
    private ImageView smallCircleIv;
    @FindViewById(R.id.activity_room_host_avatar_animation_layout)
    private RelativeLayout hostAvatarAnimationRl;
    @FindViewById(R.id.activity_room_left_arrow)
    private ImageButton leftArrowIb;
    @FindViewById(R.id.activity_room_avatar)
    private AsyncImageView roomAvatarAiv;
    @FindViewById(R.id.activity_room_avatar_option_imageview)
    private ImageView avatarOption;
    @FindViewById(R.id.activity_room_right_arrow)
    private ImageButton rightArrowIb;
    @FindViewById(R.id.activity_room_untalk_circle_iv)
    private ImageView unTalkCircleIv;
    @FindViewById(R.id.activity_room_room_name)
    private TextView roomNameTv;
    @FindViewById(R.id.activity_room_user_name)
    private TextView hostNameTv;
    @FindViewById(R.id.activity_room_online_number)
    private TextView onlineNumTv;
    @FindViewById(R.id.activity_room_attend_number)
    private TextView attendNumTv;
    @FindViewById(R.id.activity_room_notice)
    private TextView noticeTv;
    @FindViewById(R.id.activity_room_topic)
    private TextView topicTv;
    @FindViewById(R.id.activity_room_close)
    private ImageButton closeIb;

    @FindViewById(R.id.activity_room_tools_button)
    private Button toolsBtn;
    @FindViewById(R.id.activity_room_hands_free_round_button)
    private Button handsFreeRoundBtn;
    @FindViewById(R.id.activity_room_circle_hands_free_imagebutton)
    private ImageButton circleHandsFreeIb;
    @FindViewById(R.id.activity_room_circle_sepeak_imagebutton)
    private ImageButton circleMuteIb;
    @FindViewById(R.id.activity_room_voice_oprate_layout)
    private LinearLayout voiceOperateLl;
    @FindViewById(R.id.activity_room_muted_icon)
    private ImageView mutedIconIv;
    @FindViewById(R.id.activity_room_muted_title)
    private TextView mutedTitleTv;
    
    @FindViewById(R.id.activity_room_danmakuview)
    private DanmakuView danmakuView;
    @FindViewById(R.id.activity_room_danmaku_send_layout)
    private LinearLayout danmakuSendLl;
    @FindViewById(R.id.activity_room_danmaku_send_edittext)
    private EditText danmakuSendEt;
    @FindViewById(R.id.activity_room_add_imagebutton)
    private ImageButton danmakuSendIb;
    @FindViewById(R.id.activity_room_danmaku_num_textview)
    private TextView danmakuNumTv;

    @FindViewById(R.id.activity_room_member_list)
    private ScrollGridView memberListGv;
    
    @FindViewById(R.id.activity_room_option_layout)
    private RelativeLayout optionsLl;
    @FindViewById(R.id.layout_room_option_avatar)
    private AsyncImageView optionAvatarAiv;
    @FindViewById(R.id.layout_room_option_name_textview)
    private TextView optionNameTv;
    @FindViewById(R.id.layout_room_option_signature_textview)
    private TextView optionSignatrueTv;
    @FindViewById(R.id.layout_room_option_send_gift_textview)
    private TextView optionSendGiftNumTv;
    @FindViewById(R.id.layout_room_option_receiver_gift_textview)
    private TextView optionReceiverGiftNumTv;
    @FindViewById(R.id.layout_room_option_magic_textview)
    private TextView optionMagicNumTv;
    @FindViewById(R.id.layout_room_option_menu_contener_view)
    private View menuContenerView;
    @FindViewById(R.id.layout_room_option_kickoff_button)
    private Button kickoffBtn;

    @FindViewById(R.id.activity_room_gift_framelayout)
    private FrameLayout giftFl;
    @FindViewById(R.id.activity_room_gift_mask_view)
    private View giftMaskView;

    @MyApplication.Manager
    private AgoraManager agoraManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private ChatRoomManager chatRoomManager;
    @MyApplication.Manager
    private RoomManager roomManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;
    @MyApplication.Manager
    private UserInfoDisplayer userInfoDisplayer;
    @MyApplication.Manager
    private GiftManager giftManager;
    @MyApplication.Manager
    private MessageManager messageManager;

    /** 聊天室实体 */
    private ChatRoomInfo chatRoom;
    /** 在线房间实体 */
    private OnlineRoomInfo onlineRoom;
    /** 房间话题实体 */
    private TopicInfo topicInfo;
    /** 我的ID */
    private int myUserId;
    /** 我的公开名片 */
    private BusinessCard myBusinessCard;
    /** 房间所有成员列表 */
    private List<RoomMemberInfo> allRoomMembers = new ArrayList<>();
    /** 在麦列表 */
    private List<RoomMemberInfo> speakerRoomMembers = new ArrayList<>();
    /** 在麦用户ID与麦位索引的映射 */
    private SparseArray<Integer> speakerIds = new SparseArray<>();
    /** 成员列表适配器 */
    private MemberListAdapter memberListAdapter;

    /** 退出房间Dialog */
    private ProgressDialog exitDialog;
    /** 操作界面浮动菜单 */
    private FloatingActionMenu floatingActionMenu;

    /** 礼物界面Fragment */
    private RoomGiftFragment giftFragment;

    /** 工具集合PopupWindow */
    private PopupWindow mRoomToolsWindow;

    /** 上升动画 */
    private Animation animPushUpIn;
    /** 下沉动画 */
    private Animation animPushUpOut;
    /** 渐显动画 */
    private Animation animShadowAlphaIn;
    /** 渐隐动画 */
    private Animation animShadowAlphaOut;

    /** 弹幕Parser */
    private BaseDanmakuParser danmakuParser;
    /** 弹幕上下文 */
    private DanmakuContext danmakuContext;
    /** 重新加入聊天室重试次数 */
    private int joinChatCount;
    /** 是否打开弹幕 */
    private boolean isOpenDanmaku = true;
    /** 房主的动画是否停止 */
    private boolean isHostAnimationStoped = true;
    /** 房主是否在线*/
    private boolean isHostIn = false;

    /** 隐藏公告的Handler */
    private Handler handler = new Handler(){
        // Runs on the thread that created the activity, so the notice view can be changed here
        // directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MESSAGE_HIDE_NOTICE is acted on; showNotice queues it 3000 ms after showing
            // text, and onDestroy drops any pending copy.
            switch (msg.what) {
                case MESSAGE_HIDE_NOTICE:
                    noticeTv.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化Activity
     *
     * @param savedInstanceState 状态集合
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters. Views must be bound before use, the adapter must exist
        // before any member-list result arrives, and isOpenDanmaku must be set before the danmaku
        // view is prepared.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        // Binds the annotated view fields from the layout just set; every later step touches these
        // views.
        ViewInjecter.inject(RoomActivity.this);

        // Must come first: initView, setRoomInfo and every request below read chatRoom, onlineRoom
        // or myUserId, which are set here.
        initData();
        // Picks danmaku or simple mode and sets isOpenDanmaku; initDanmuku reads that flag at the
        // end to decide whether to hide the danmaku view.
        initView();
        initAnim();
        addListener();

        // At this point allRoomMembers is still empty, so both counters are computed from an empty
        // list until getMemberList returns.
        setRoomInfo();

        // Chat-room entry is asynchronous; on failure it retries on its own through
        // reEnterChatRoom.
        enterChatRoom();

        initDanmuku();

        getTopic();

        // Fills the eight placeholder seats before initAdapter hands the list to the adapter.
        initMemberList();
        // Has to run before getMemberList, because its callback calls memberListAdapter.setData
        // through filterSpeakerRoomMembers.
        initAdapter();

        getMemberList();

        getHostBaldric();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // prepare() completes asynchronously, so isPrepared guards against pausing a view whose
        // engine has not started yet.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a prepared view that was actually paused, mirroring the guard in onPause.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending hide-notice message and any chat-room retry runnable posted on this
        // handler, so neither runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null) {
            // Releases the danmaku engine and nulls the field; the null checks in onPause,
            // onResume and showOrHideDanmaku depend on this.
            danmakuView.release();
            danmakuView = null;
        }
        // Turns speakerphone and local mute both off on agoraManager, so the next screen that uses
        // it does not inherit this room's audio state.
        agoraManager.setEnableSpeakerphone(false);
        agoraManager.muteLocalAudioStream(false);
        // Unregisters the same handler object that initData added, so RTC callbacks stop reaching
        // this destroyed activity.
        agoraManager.removeEventHandler(rtcEngineEventHandler);
        chatRoomManager.exitChatRoom(chatRoom.getRoom().getRoomId());
        // Passing false removes the observer registered with true in initData.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, false);
        // Saves the mode under a key built from the host user ID and room ID, the same key
        // initView reads; for host 7 and room 12 the key is "key_room_model_7_12". Danmaku mode is
        // stored when the send bar is visible, simple mode otherwise.
        AppPreference.setIntValue("key_room_model_" + chatRoom.getRoom().getUserId() + "_" + chatRoom.getRoom().getRoomId(), danmakuSendLl.getVisibility() == View.VISIBLE ? ROOM_MODEL_DANMAKU : ROOM_MODEL_SIMPLE);
    }

    /**
     * 返回键监听,判断操作界面是否弹出,弹出先关闭操作界面,否则离开房间(离开成功后关闭页面)
     */
    @Override
    public void onBackPressed() {
        // The option overlay takes priority: the first back press only closes it, and a later one
        // starts the asynchronous leave flow.
        if (optionsLl.getVisibility() == View.VISIBLE) {
            hideOptionLayout();
        } else {
            leaveRoom();
        }
    }

    /**
     * 按键事件
     *
     * @param keyCode 事件Code
     * @param event 事件
     * @return 是否消耗事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the gift mask is visible, any key closes the gift panel. Returning true without
        // calling super skips the default back tracking, so back closes the panel instead of
        // reaching onBackPressed and leaving the room.
        if (giftMaskView.getVisibility() == View.VISIBLE) {
            hideGiftGrid();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 页面返回结果
     *
     * @param requestCode 请求Code
     * @param resultCode 结果Code
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; cancelled or other results go to super without
        // touching topic, flowers or balance.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUETER_CODE_SET_TOPIC) {
                //设置话题
                String topic = data.getStringExtra(SetTopicActivity.EXTRA_DATA_KEY_TOPIC);
                // topicInfo stays null when getTopic failed or has not answered, so it is created
                // here to hold the new title that the topic click later passes to
                // SetTopicActivity.
                if (topicInfo == null) {
                    topicInfo = new TopicInfo();
                }
                topicInfo.setTopicTitle(topic);
                topicTv.setText(topic);
            } else if (requestCode == REQUSTER_CODE_CHOICE_FLOWER) {
                //撒花
                String packId = data.getStringExtra(FlowerChoiceActivity.EXTAR_DATA_PACK_ID);
                String remark = data.getStringExtra(FlowerChoiceActivity.EXTAR_DATA_REMARK);
                // Broadcasts the flower pack to the room under my nickname, then shows the receive
                // dialog locally so the sender can also claim from it.
                chatRoomManager.sendStewFlowerMsg(chatRoom.getRoom().getRoomId(), packId, myBusinessCard.getNickName(), remark);
                showReceiveDialog(myBusinessCard.getNickName(), packId, remark);
            } else if (requestCode == ChargeActivity.REQUSTER_CODE_CHARGE) {
                // Refreshes the balance on the gift fragment that showGiftGrid created; this
                // result code is only expected after that panel has been opened.
                giftFragment.getBalance();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化参数以及监听
     */
    private void initData() {
        // Both extras must be present: chatRoom is dereferenced in nearly every method, and
        // onlineRoom supplies the room ID for the member list and the room type when the host
        // leaves.
        chatRoom = (ChatRoomInfo) getIntent().getSerializableExtra(EXTRA_DATA_KEY_CHATROOM);
        onlineRoom = (OnlineRoomInfo) getIntent().getSerializableExtra(EXTRA_DATA_KEY_ONLINEROOM);
        myUserId = userManager.getUser().getUserId();
        myBusinessCard = businessCardManager.getBusinessCard();

        // The handler is added before volume indication is enabled, so onAudioVolumeIndication
        // callbacks reach this activity from the start.
        agoraManager.addEventHandler(rtcEngineEventHandler);
        agoraManager.enableAudioVolumeIndication();

        // Registers the observer that turns microphone, text, accessory and flower messages into
        // UI updates; onDestroy removes it with false.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, true);

        Logger.logI(1, TAG + "->initData()->chatRoom:" + chatRoom + ", onlineRoom:" + onlineRoom);
        Logger.logI(1, TAG + "->initData()->myUserId:" + myUserId + ", myBusinessCard:" + myBusinessCard);
    }

    /**
     * 初始化界面默认数据
     */
    private void initView() {
        // A user who is not the host starts with the muted icons, since such a user is not on a
        // seat yet; the host keeps the layout's default icons.
        if (chatRoom.getRoom().getUserId() != myUserId) {
            mutedIconIv.setImageDrawable(getResDrawable(R.drawable.ic_room_mute));
            circleMuteIb.setImageDrawable(getResDrawable(R.drawable.bg_room_mute));
        }

        // Reads the mode saved by onDestroy for this host and room, and defaults to danmaku mode
        // on a first visit.
        int model = AppPreference.getIntValue("key_room_model_" + chatRoom.getRoom().getUserId() + "_" + chatRoom.getRoom().getRoomId(), ROOM_MODEL_DANMAKU);
        Logger.logI(1, TAG + "->initView()->" + (model == ROOM_MODEL_DANMAKU ? "弹幕模式" : "简约模式"));
        // The two bottom bars are exclusive: danmaku mode shows the send bar and hides the voice
        // controls, and simple mode does the reverse.
        if (model == ROOM_MODEL_DANMAKU) {
            //弹幕模式
            voiceOperateLl.setVisibility(View.GONE);
            danmakuSendLl.setVisibility(View.VISIBLE);
            isOpenDanmaku = true;
        } else {
            //简约模式
            danmakuSendLl.setVisibility(View.GONE);
            voiceOperateLl.setVisibility(View.VISIBLE);
            isOpenDanmaku = false;
        }
        Logger.logI(1, TAG + "->initView()->isOpenDanmaku:" + isOpenDanmaku);
    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        animPushUpIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in);
        animPushUpOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out);
        animShadowAlphaIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_in);
        animShadowAlphaOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_out);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        danmakuSendEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so "  ab " shows "2/20". The counter only displays
                // the length and does not limit the input.
                int length = danmakuSendEt.getText().toString().trim().length();
                danmakuNumTv.setText(length + "/20");
                // With empty input the button shows the add icon, matching onClick, where an empty
                // send opens the tools popup instead of sending.
                if (length == 0) {
                    danmakuSendIb.setBackgroundResource(R.drawable.bg_room_add);
                } else {
                    danmakuSendIb.setBackgroundResource(R.drawable.bg_room_send);
                }
            }
        });
        contenerLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the container hides the keyboard. Returning false leaves the touch
                // unconsumed so the views underneath still get it.
                hideSoftInput(danmakuSendEt);
                return false;
            }
        });
    }

    /**
     * 显示房间信息
     */
    private void setRoomInfo() {
        // Counters are refreshed before the name and avatar so they show values from the start,
        // even before the member list loads.
        setOnlineAndAttendNum();
        if (chatRoom != null) {
            roomNameTv.setText(chatRoom.getRoom().getRoomName());
            // The host's user ID drives both the circular avatar and the nickname shown in the
            // header.
            UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(chatRoom.getRoom().getUserId())
                    .setAvatarView(roomAvatarAiv)
                    .setIsCircleAvatar(true)
                    .setNickNameView(hostNameTv)
                    .build();
            userInfoDisplayer.display(displayParams);
        }
    }

    /**
     * 显示在线人数和旁听人数
     */
    private void setOnlineAndAttendNum() {
        // Online count is simply the size of allRoomMembers, which getMemberList, onUserJoined and
        // onUserOffline maintain.
        onlineNumTv.setText(String.format(getString(R.string.room_online_number), allRoomMembers.size()));
        // Audience equals all members minus the seated ones, less one more when the host is
        // counted: 10 members with 3 seated and the host present gives 10 - 3 - 1 = 6.
        int attendNum = allRoomMembers.size() - speakerIds.size();
        if (chatRoom.getRoom().getUserId() == myUserId || isHostIn) {
            attendNum--;
        }
        attendNumTv.setText(String.format(getString(R.string.room_attend_number), attendNum));
        Logger.logI(1, TAG + "->setOnlineAndAttendNum()->allRoomMembers:" + allRoomMembers + ", speakerIds:" + speakerIds);
    }

    /**
     * 初始化弹幕
     */
    private void initDanmuku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Caps right-to-left scrolling comments at three rows on screen.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Puts scrolling and top-fixed comments into the no-overlap map, which preventOverlapping
        // applies below.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, false);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, false);

        danmakuContext = DanmakuContext.create();
        // Stroke style with width 3, duplicate merging off, so identical messages each appear, and
        // both scroll speed and text scale at 1.2.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // The parser is built with a null stream, which gives an empty one, so only comments added
        // live through addDanmaku ever show.
        if (danmakuView != null) {
            danmakuParser = createParser(null);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void prepared() {
                    // Drawing starts only once the asynchronous prepare reports ready; before that
                    // isPrepared is false and the pause and resume guards do nothing.
                    danmakuView.start();
                }
            });
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }

        // In simple mode the view is prepared but hidden; showOrHideDanmaku shows it again later.
        if (!isOpenDanmaku) {
            danmakuView.hide();
        }
    }

    /**
     * 添加进入弹幕
     *
     * @param islive 是否直播弹幕
     * @param danmakuContent 弹幕内容
     */
    private void addDanmaku(boolean islive, String danmakuContent) {
        Logger.logI(1, TAG + "->addDanmaku()->islive:" + islive + ", danmakuContent:" + danmakuContent);
        // Every comment is a right-to-left scrolling one made by the context's factory.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuContext == null) {
            return;
        }
        danmaku.text = danmakuContent;
        danmaku.padding = 5;
        // rotationY gets a random value from 0 to 98.
        danmaku.rotationY = new Random().nextInt(99);
        danmaku.priority = 1;
        danmaku.isLive = islive;
        // Schedules the comment 1200 ms ahead of the view's current time, so it enters shortly
        // after being added.
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        // Text size follows screen density less 0.6: at density 2.0 it is 16 × 1.4 = 22.4, and at
        // 3.0 it is 16 × 2.4 = 38.4.
        danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom() {
        Logger.logI(1, TAG + "->enterChatRoom()->加入云信聊天室->chatRoom:" + chatRoom);
        // Joins with the room's chat ID, not its room ID; success is only logged, while both
        // failure paths go to reEnterChatRoom.
        chatRoomManager.enterChatRoom(chatRoom.getRoom().getChatId(), new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                Logger.logI(1, TAG + "->enterChatRoom()->onSuccess()->enterChatRoomResultData:" + enterChatRoomResultData);
            }

            @Override
            public void onFailed(int i) {
                reEnterChatRoom();
            }

            @Override
            public void onException(Throwable throwable) {
                reEnterChatRoom();
            }
        });
    }

    /**
     * 重新进入
     */
    private void reEnterChatRoom() {
        Logger.logI(1, TAG + "->reEnterChatRoom()->joinChatCount:" + joinChatCount);
        // Retries at most JOIN_CHAT_MAX_TIMES times, one second apart, so 21 attempts in all. The
        // counter rises inside the runnable and never resets, so the limit covers the whole life
        // of the activity.
        if (joinChatCount < JOIN_CHAT_MAX_TIMES) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinChatCount++;
                    enterChatRoom();
                }
            }, 1000);
        }
    }

    /**
     * 获取话题
     */
    private void getTopic() {
        GetTopicRequester requester = new GetTopicRequester(new OnResultListener<TopicInfo>() {
            @Override
            public void onResult(BaseResult baseResult, TopicInfo topicInfo) {
                Logger.logI(1, TAG + "->getTopic()->baseResult:" + baseResult + ", topicInfo:" + topicInfo);
                // A topic is stored and shown only when the call succeeds and returns a non-null
                // entity; on any other outcome topicInfo keeps its previous value.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && topicInfo != null) {
                    RoomActivity.this.topicInfo = topicInfo;
                    topicTv.setText(topicInfo.getTopicTitle());
                } else {
                    // Shows the set-topic hint when the room ID equals the current user's ID, and
                    // blank text otherwise; onClick uses the same comparison to decide whether the
                    // topic opens SetTopicActivity.
                    if (chatRoom.getRoom().getRoomId() == userManager.getUser().getUserId()) {
                        topicTv.setText(getString(R.string.room_set_topic_tip));
                    } else {
                        topicTv.setText("");
                    }
                }
            }
        });
        requester.roomId = chatRoom.getRoom().getRoomId();
        requester.doPost();
    }

    /**
     * 创建弹幕解析器,数据流为空时返回空解析器
     *
     * @param stream 弹幕数据流
     * @return 解析器
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream yields a parser whose parse returns an empty Danmakus, which is what
        // initDanmuku uses.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // A non-null stream is read with the Bili loader and parser.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 初始化成员列表
     */
    private void initMemberList() {
        // Creates eight empty seats. User ID 0 marks an empty seat, which the adapter click
        // handler and joinOrExitTalk test for; eType 2 is the same value filterSpeakerRoomMembers
        // treats as seated.
        for (int i = 0; i < 8; i++) {
            RoomMemberInfo roomMember = new RoomMemberInfo();
            roomMember.setUserId(0);
            roomMember.seteType(2);
            speakerRoomMembers.add(roomMember);
        }
    }

    /**
     * 获取成员列表
     */
    private void getMemberList() {
        RoomMemberListRequester requester = new RoomMemberListRequester(new OnResultListener<List<RoomMemberInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<RoomMemberInfo> roomMemberInfos) {
                Logger.logI(1, TAG + "->getMemberList()->拉取成员列表->baseResult:" + baseResult + ", roomMemberInfos:" + roomMemberInfos);
                // On success the server list replaces allRoomMembers outright and the seats are
                // filled from it; on failure nothing changes.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    allRoomMembers = roomMemberInfos;
                    filterSpeakerRoomMembers();
                    setOnlineAndAttendNum();
                }
            }
        });
        // The member list is keyed by the online room's ID, while most other requests use
        // chatRoom's room ID.
        requester.roomId = onlineRoom.getRoomId();
        requester.doPost();
    }

    /**
     * 获取房主配饰
     */
    private void getHostBaldric() {
        GetBaldricRequester requester = new GetBaldricRequester(new OnResultListener<BaldricInfo>() {
            @Override
            public void onResult(BaseResult baseResult, BaldricInfo baldricInfo) {
                Logger.logI(1, TAG + "->getHostBaldric()->获取房主配饰->baseResult:" + baseResult + ", baldricInfo:" + baldricInfo);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    RoomOptionInfo optionInfo = new RoomOptionInfo();
                    optionInfo.setUserId(chatRoom.getRoom().getUserId());
                    // Icon IDs above 5 become 1 before display, because showBaldric only maps 0 to
                    // 5; a server value of 7 shows the type-1 badge.
                    if (baldricInfo.getIconId() > 5) {
                        baldricInfo.setIconId(1);
                    }
                    // The option info carries the host's user ID, so showBaldric draws the badge
                    // on the header avatar rather than in the member grid.
                    optionInfo.setType(baldricInfo.getIconId());
                    showBaldric(optionInfo);
                }
            }
        });
        requester.toUserId = chatRoom.getRoom().getUserId();
        requester.doPost();
    }

    /**
     * 筛选在麦成员
     */
    private void filterSpeakerRoomMembers() {
        for (RoomMemberInfo memberInfo : allRoomMembers) {
            // Only members with eType 2 whose order ID is neither 0 nor 100 get a seat; 100 is the
            // order that releaseMicrophone and leaveRoom send for audience members.
            if (memberInfo.geteType() == 2 && memberInfo.getOrderId() != 0 && memberInfo.getOrderId() != 100) {
                // Order IDs count from 1, so order 3 replaces the placeholder at index 2. Using
                // remove then add keeps the list at eight entries.
                speakerRoomMembers.remove(memberInfo.getOrderId() - 1);
                speakerRoomMembers.add(memberInfo.getOrderId() - 1, memberInfo);
                // Records the seat index for this user; later seat moves and removals look it up
                // here.
                speakerIds.put(memberInfo.getUserId(), memberInfo.getOrderId() -1);
            }
            // Scans every member, seated or not, so isHostIn turns true whenever the host appears
            // anywhere in the list.
            if (memberInfo.getUserId() == chatRoom.getRoom().getUserId()) {
                isHostIn = true;
            }
        }
        Logger.logI(1, TAG + "->filterSpeakerRoomMembers()->筛选说话成员->speakerIds:" + speakerIds);
        // The list object is handed to the adapter again after the in-place edits so the grid
        // redraws.
        memberListAdapter.setData(speakerRoomMembers);
        setOnlineAndAttendNum();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        memberListAdapter = new MemberListAdapter(this);
        memberListAdapter.setData(speakerRoomMembers);
        memberListGv.setAdapter(memberListAdapter);
        memberListAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RoomMemberInfo>() {
            @Override
            public void onAdapterItemClick(int position, RoomMemberInfo roomMember) {
                Logger.log(1, TAG + "->onAdapterItemClick()->position:" + position + ", roomMember:" + roomMember);
                // A seat with user ID 0 is empty. Tapping it joins unless the room ID equals the
                // current user's ID, in which case nothing happens. Tapping an occupied seat opens
                // that user's option overlay.
                if (roomMember.getUserId() == 0) {
                    //麦坑
                    if (chatRoom.getRoom().getRoomId() == userManager.getUser().getUserId()) {
                        //房主不能空麦
                    } else {
                        //上麦
                        joinTalk(position);
                    }
                } else {
                    //满麦
                    showOptions(roomMember.getUserId());
                }
            }
        });
    }

    /**
     * 加入会话
     *
     * @param position 麦序
     */
    private void joinTalk(final int position) {
        Logger.log(1, TAG + "->joinTalk()->加入会话->position:" + position);
        RoomMemberStateInfo stateInfo = new RoomMemberStateInfo();
        stateInfo.setRoomId(chatRoom.getRoom().getRoomId());
        stateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
        stateInfo.seteUserId(myUserId);
        stateInfo.setNickName(myBusinessCard.getNickName());
        stateInfo.setSex(myBusinessCard.getSex());
        stateInfo.seteType(RoomMemberStateInfo.ETYPE_SPEARKER);
        // The server expects 1-based order IDs, so seat index 0 is sent as order 1.
        stateInfo.setOrderId(position + 1);

        // Blocking dialog shown until the server replies; it is cancelled first in the callback
        // whatever the outcome.
        final ProgressDialog progressDialog = createProgressDialog("正在获取麦克风,请稍候...");
        roomManager.getMicrophone(stateInfo, new OnResultListener<RoomMemberStateInfo>() {
            @Override
            public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                progressDialog.cancel();
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    if (speakerIds.indexOfKey(myUserId) >= 0) {
                        for (int i = 0; i < speakerRoomMembers.size(); i++) {
                            if (speakerRoomMembers.get(i).getUserId() == myUserId) {
                                speakerRoomMembers.get(i).setUserId(0);
                                break;
                            }
                        }
                    } else {
                        // Maps my ID to the order ID returned in the server's reply.
                        speakerIds.put(myUserId, roomMemberStateInfo.getOrderId());
                        mute(false);
                    }
                    // Marks the tapped seat as mine and redraws, then updates the counters and
                    // tells the room through a chat message.
                    speakerRoomMembers.get(position).setUserId(myUserId);
                    memberListAdapter.notifyDataSetChanged();
                    setOnlineAndAttendNum();
                    // Other clients' observers use this order ID to place me on the same seat.
                    sendMicrophoneChangeMsg(MicrophoneAttachment.NS_TYPE_UP, roomMemberStateInfo.getOrderId());
                } else {
                    showToast("获取麦克风失败,请重试");
                }
            }
        });
    }

    /**
     * 事件处理
     *
     * @param view 点击的View
     */
    @OnClick({R.id.activity_room_back, R.id.activity_room_avatar, R.id.activity_room_topic, R.id.activity_room_tools_button, R.id.activity_room_hands_free_round_button, R.id.activity_room_muted, R.id.activity_room_circle_hands_free_imagebutton, R.id.activity_room_circle_sepeak_imagebutton
            , R.id.activity_room_close, R.id.activity_room_add_imagebutton, R.id.activity_room_option_layout, R.id.layout_room_option_kickoff_button})
    public void onClick(View view) {
        // Single click dispatcher bound through @OnClick for every listed view ID; back and close
        // both start the asynchronous leave flow.
        switch (view.getId()) {
            case R.id.activity_room_back:
            case R.id.activity_room_close:
                hideSoftInput(danmakuSendEt);
                leaveRoom();
                break;
            case R.id.activity_room_avatar:
                hideSoftInput(danmakuSendEt);
                // Opens the host's overlay only when it is not already showing, so repeated taps
                // do not build a second floating menu.
                if (optionsLl.getVisibility() == View.GONE) {
                    showOptions(chatRoom.getRoom().getUserId());
                }
                break;
            case R.id.activity_room_topic:
                // Only when the room ID equals the current user's ID does tapping the topic open
                // the editor; its result comes back in onActivityResult.
                if (chatRoom.getRoom().getRoomId() == userManager.getUser().getUserId()) {
                    hideSoftInput(danmakuSendEt);
                    Intent intent = new Intent(RoomActivity.this, SetTopicActivity.class);
                    // Passes the current title, or an empty string when no topic is loaded yet.
                    intent.putExtra(SetTopicActivity.EXTRA_DATA_KEY_TOPIC, topicInfo == null ? "" : topicInfo.getTopicTitle());
                    intent.putExtra(SetTopicActivity.EXTRA_DATA_KEY_ROOM_ID, chatRoom.getRoom().getRoomId());
                    startActivityForResult(intent, REQUETER_CODE_SET_TOPIC);
                }
                break;
            case R.id.activity_room_hands_free_round_button:
                handsFree();
                break;
            case R.id.activity_room_tools_button:
                showToolsWindow(toolsBtn);
                break;
            case R.id.activity_room_muted:
                mute(true);
                break;
            case R.id.activity_room_circle_hands_free_imagebutton:
                handsFree();
                break;
            case R.id.activity_room_circle_sepeak_imagebutton:
                mute(true);
                break;
            case R.id.activity_room_add_imagebutton:
                String danmakuContent = danmakuSendEt.getText().toString().trim();
                // An empty send does not send: it hides the keyboard and opens the tools popup
                // anchored to the send bar.
                if ("".equals(danmakuContent)) {
                    hideSoftInput(danmakuSendEt);
                    // showToolsWindow reads the send bar's screen position, which is taken 100 ms
                    // after the keyboard is asked to hide.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToolsWindow(danmakuSendLl);
                        }
                    }, 100);
                } else {
                    // Non-empty text is sent to the chat room, cleared from the input, and drawn
                    // locally as a live comment straight away.
                    chatRoomManager.sendDanmakuMsg(danmakuContent);
                    danmakuSendEt.setText("");
                    addDanmaku(true, danmakuContent);
                }
                break;
            case R.id.activity_room_option_layout:
                hideOptionLayout();
                break;
            case R.id.layout_room_option_kickoff_button:
                releaseMicrophone();
                break;
            default:
                break;
        }
    }

    /**
     * 免提
     */
    private void handsFree() {
        Logger.logI(1, TAG + "->handsFree()->当前为" + (agoraManager.isSpeakerOn() ? "外放模式" : "听筒模式"));
        // Flips speakerphone, then reads the state back, so the UI follows whatever the engine
        // reports rather than the value requested.
        agoraManager.setEnableSpeakerphone(!agoraManager.isSpeakerOn());
        if (agoraManager.isSpeakerOn()) {
            //免提开启状态
            handsFreeRoundBtn.setBackgroundResource(R.drawable.bg_room_hands_free_opened_round);
            handsFreeRoundBtn.setTextColor(getResources().getColor(R.color.color_f0266b));
            circleHandsFreeIb.setImageDrawable(getResDrawable(R.drawable.bg_room_open_hands_free));

            showToast("已免提");
        } else {
            //免提关闭状态
            handsFreeRoundBtn.setBackgroundResource(R.drawable.bg_room_hands_free_closed_round);
            handsFreeRoundBtn.setTextColor(getResources().getColor(R.color.color_white));
            circleHandsFreeIb.setImageDrawable(getResDrawable(R.drawable.bg_room_close_hands_free));

            showToast("已关闭免提");
        }
    }

    /**
     * 静音
     *
     * @param showToast 是否显示Toast
     */
    private void mute(boolean showToast) {
        // Only the host or a seated user can toggle the microphone; for anyone else the call does
        // nothing, including the icons and toast.
        if (chatRoom.getRoom().getUserId() == myUserId || speakerIds.indexOfKey(myUserId) >= 0) {
            Logger.logI(1, TAG + "->mute()->当前为" + (agoraManager.isMuted() ? "静音模式" : "正常模式"));
            // Despite the name this is a toggle: each call flips the local stream's mute state,
            // and the icons then follow isMuted.
            agoraManager.muteLocalAudioStream(!agoraManager.isMuted());
            if (agoraManager.isMuted()) {
                //麦克风关闭状态
                mutedIconIv.setImageDrawable(getResDrawable(R.drawable.ic_room_mute));
                circleMuteIb.setImageDrawable(getResDrawable(R.drawable.bg_room_mute));
                if (showToast) {
                    showToast("已静音");
                }
            } else {
                //麦克风开启状态
                mutedIconIv.setImageDrawable(getResDrawable(R.drawable.ic_room_unmute));
                circleMuteIb.setImageDrawable(getResDrawable(R.drawable.bg_room_speak));
                if (showToast) {
                    showToast("已关闭静音");
                }
            }
        }
    }

    /**
     * 下麦
     */
    private void releaseMicrophone() {
        Logger.logI(1, TAG + "->releaseMicrophone()->下麦");
        RoomMemberStateInfo stateInfo = new RoomMemberStateInfo();
        stateInfo.setRoomId(chatRoom.getRoom().getRoomId());
        stateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
        stateInfo.seteUserId(myUserId);
        stateInfo.setNickName(myBusinessCard.getNickName());
        stateInfo.setSex(myBusinessCard.getSex());
        stateInfo.seteType(RoomMemberStateInfo.ETYPE_ATTEND);
        // Leaving the microphone is sent as an audience entry with order ID 100, the value
        // filterSpeakerRoomMembers skips.
        stateInfo.setOrderId(100);

        final ProgressDialog progressDialog = createProgressDialog("正在下麦,请稍候...");
        roomManager.releaseMicrophone(stateInfo, new OnResultListener<RoomMemberStateInfo>() {
            @Override
            public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                Logger.logI(1, TAG + "->releaseMicrophone()->下麦->baseResult:" + baseResult + ", roomMemberStateInfo:" + roomMemberStateInfo);
                progressDialog.cancel();
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    if (!agoraManager.isMuted()) {
                        mute(false);
                    }
                    speakerIds.remove(myUserId);
                    hideOptionLayout();
                    // Empties only the first seat holding my ID, redrawing once, then broadcasts
                    // the down message with order 100.
                    for (RoomMemberInfo memberInfo : speakerRoomMembers) {
                        if (memberInfo.getUserId() == myUserId) {
                            memberInfo.setUserId(0);
                            memberListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    setOnlineAndAttendNum();
                    sendMicrophoneChangeMsg(MicrophoneAttachment.NS_TYPE_DOWN, 100);
                } else {
                    showToast("下麦失败,请重试");
                }
            }
        });
    }

    /**
     * 显示工具集合
     *
     * @param relyView 依附的View
     */
    private void showToolsWindow(View relyView) {
        List<RoomToolInfo> roomToolInfos = new ArrayList<>();
        // The host check here compares the room ID with my user ID. That user gets invite, flowers
        // and the danmaku toggle; others also get the type-2 join or leave entry, with the flowers
        // entry last.
        if (chatRoom.getRoom().getRoomId() == myUserId) {
            //房主
            roomToolInfos.add(new RoomToolInfo(1, R.drawable.bg_room_tools_invite, "邀请"));
            roomToolInfos.add(new RoomToolInfo(3, R.drawable.bg_room_tools_flower, "撒花"));
            roomToolInfos.add(new RoomToolInfo(4, isOpenDanmaku ? R.drawable.bg_room_tools_no_danmaku : R.drawable.bg_room_danmaku, isOpenDanmaku ? "关闭弹幕" : "发送弹幕"));
        } else {
            //其他用户
            roomToolInfos.add(new RoomToolInfo(1, R.drawable.bg_room_tools_invite, "邀请"));
            roomToolInfos.add(new RoomToolInfo(2, R.drawable.bg_room_tools_join_chat, speakerIds.indexOfKey(myUserId) < 0 ? "参与发言" : "我要下麦"));
            roomToolInfos.add(new RoomToolInfo(4, isOpenDanmaku ? R.drawable.bg_room_tools_no_danmaku : R.drawable.bg_room_danmaku, isOpenDanmaku ? "关闭弹幕" : "发送弹幕"));
            roomToolInfos.add(new RoomToolInfo(3, R.drawable.bg_room_tools_flower, "撒花"));
        }

        View view = getLayoutInflater().inflate(R.layout.layout_room_tools_dialog, null);
        ScrollGridView gridView = (ScrollGridView) view.findViewById(R.id.layout_room_tools_dialog_gridview);
        RoomToolsAdapter adapter = new RoomToolsAdapter(this);
        adapter.setData(roomToolInfos);
        gridView.setAdapter(adapter);
        adapter.setOnToolClickListener(new RoomToolsAdapter.OnToolClickListener() {
            @Override
            public void onToolClicked(RoomToolInfo roomToolInfo) {
                // A tool tap runs its action and closes the popup; a tap elsewhere on the grid
                // item only closes it.
                handleToolClick(roomToolInfo);
                mRoomToolsWindow.dismiss();
            }
        });
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RoomToolInfo>() {
            @Override
            public void onAdapterItemClick(int position, RoomToolInfo roomToolInfo) {
                mRoomToolsWindow.dismiss();
            }
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Width is the screen width less 40 px, which with x = 20 in showAtLocation leaves 20 px
        // on both sides.
        mRoomToolsWindow = new PopupWindow(view, width - 40, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mRoomToolsWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_room_tools_window));
        mRoomToolsWindow.setOutsideTouchable(true);
        mRoomToolsWindow.setFocusable(true);
        // Measures the unattached content so its height is known before placing it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        relyView.getLocationOnScreen(location);
        // Places the popup 10 px above the anchor: with the anchor's top at 1700 and content 300
        // tall, y = 1700 - 300 - 10 = 1390.
        mRoomToolsWindow.showAtLocation(relyView, Gravity.NO_GRAVITY, 20, location[1] - view.getMeasuredHeight() - 10);
        mRoomToolsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 处理工具点击事件
     *
     * @param roomToolInfo 工具信息实体
     */
    private void handleToolClick(RoomToolInfo roomToolInfo) {
        Logger.log(1, TAG + "->handleToolClick()->roomToolInfo:" + roomToolInfo.toString());
        // Types are fixed in showToolsWindow: 1 invite, 2 join or leave the microphone, 3 choose a
        // flower pack, 4 switch danmaku.
        switch (roomToolInfo.getType()) {
            case 1:
                InviteActivity.startInviteActivity(this, chatRoom);
                break;
            case 2:
                joinOrExitTalk();
                break;
            case 3:
                Intent intent = new Intent(this, FlowerChoiceActivity.class);
                intent.putExtra(FlowerChoiceActivity.EXTAR_DATA_ROOM_ID, chatRoom.getRoom().getRoomId());
                startActivityForResult(intent, REQUSTER_CODE_CHOICE_FLOWER);
                break;
            case 4:
                showOrHideDanmaku();
                break;

            default:
                break;
        }
    }

    /**
     * 显示或隐藏弹幕聊天框(效果等同于屏蔽弹幕)
     */
    private void showOrHideDanmaku() {
        Logger.logI(1, TAG + "->showOrHideDanmaku()->" + (isOpenDanmaku ? "显示弹幕" : "隐藏弹幕"));
        // Swaps the bottom bars and then flips the flag, so the flag always describes the bar now
        // showing.
        if (isOpenDanmaku) {
            voiceOperateLl.setVisibility(View.VISIBLE);
            danmakuSendLl.setVisibility(View.GONE);
        } else {
            voiceOperateLl.setVisibility(View.GONE);
            danmakuSendLl.setVisibility(View.VISIBLE);
        }
        isOpenDanmaku = !isOpenDanmaku;
        // The view itself is toggled only once prepared; before that only the bars and the flag
        // change.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (danmakuView.isShown()) {
                danmakuView.hide();
            } else {
                danmakuView.show();
            }
        }
    }

    /**
     * 加入会话或下麦
     */
    private void joinOrExitTalk() {
        Logger.log(1, TAG + "->joinOrExitTalk()->" + (speakerIds.indexOfKey(myUserId) < 0 ? "参与发言" : "下麦"));
        // Without a seat, the first empty seat is taken: with seats 0 and 1 occupied, addPosition
        // stops at 2 and joinTalk sends order 3. When all eight are taken nothing happens.
        if (speakerIds.indexOfKey(myUserId) < 0) {
            int addPosition = 0;
            boolean addSuccess = false;
            for (RoomMemberInfo memberInfo : speakerRoomMembers) {
                if (memberInfo.getUserId() == 0) {
                    addSuccess = true;
                    break;
                }
                addPosition++;
            }

            Logger.log(1, TAG + "->joinOrExitTalk()->addSuccess:" + addSuccess);
            if (addSuccess) {
                joinTalk(addPosition);
            }
        } else {
            releaseMicrophone();
        }
    }

    /**
     * 显示操作界面
     *
     * @param userId 用户ID
     */
    private void showOptions(int userId) {
        // Shows the overlay and darkens the system bar; hideOptionLayout restores black.
        optionsLl.setVisibility(View.VISIBLE);
        initSystemBar(getResources().getColor(R.color.color_EF000000), true);
        UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(userId)
                .setAvatarView(optionAvatarAiv)
                .setIsCircleAvatar(true)
                .setNickNameView(optionNameTv)
                .setSignatureView(optionSignatrueTv)
                .build();
        userInfoDisplayer.display(displayParams);

        // Totals gift counts across the received and sent lists: received entries of 2 and 3 give
        // 5.
        giftManager.getGiftFromNet(userId, new OnResultListener<GroupGiftInfo>() {
            @Override
            public void onResult(BaseResult baseResult, GroupGiftInfo groupGiftInfo) {
                int recvCount = 0;
                for (GiftInfo info : groupGiftInfo.getRecvList()) {
                    recvCount += info.getGiftCount();
                }
                int sendCount = 0;
                for (GiftInfo info : groupGiftInfo.getSendList()) {
                    sendCount += info.getGiftCount();
                }
                optionSendGiftNumTv.setText(String.format(getString(R.string.room_send_gift), sendCount));
                optionReceiverGiftNumTv.setText(String.format(getString(R.string.room_receiver_gift), recvCount));
            }
        });
        // The magic counter is always shown as 0.
        optionMagicNumTv.setText(String.format(getString(R.string.room_be_magiced), 0));

        // On my own card the menu offers accessory types 0 to 5, and the kick-off button, which
        // calls releaseMicrophone, is made visible only for users other than the host.
        if (userId == myUserId) {
            if (chatRoom.getRoom().getUserId() != myUserId) {
                //不是房主
                kickoffBtn.setVisibility(View.VISIBLE);
            }
            floatingActionMenu = new FloatingActionMenu.Builder(this)
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 0, R.drawable.bg_room_option_none, "取消")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 3, R.drawable.bg_room_option_jushou, "举个手")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 4, R.drawable.bg_room_option_guaji, "挂个机")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 5, R.drawable.bg_room_option_huahua, "求花花")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 2, R.drawable.bg_room_option_gouda, "求勾搭")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 1, R.drawable.bg_room_option_zhichi, "求支持")))
                    .setRadius(dipToPx(120))
                    .setStartAngle(0)
                    .setEndAngle(180)
                    .attachTo(menuContenerView)
                    .build();
            // The new menu is opened with animation 200 ms after it is built and attached.
            MyApplication.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatingActionMenu.toggle(true);
                }
            }, 200);
        } else {
            kickoffBtn.setVisibility(View.GONE);
            // On someone else's card the menu offers types 6 to 9: gift, profile, follow and
            // report.
            floatingActionMenu = new FloatingActionMenu.Builder(this)
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 9, R.drawable.bg_room_option_report, "举报Ta")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 8, R.drawable.bg_room_option_support, "关注")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 7, R.drawable.bg_room_option_profile, "查看资料")))
                    .addSubActionView(getOptionItem(new RoomOptionInfo(userId, 6, R.drawable.bg_room_tools_gift, "送礼物")))
                    .setRadius(dipToPx(120))
                    .setStartAngle(0)
                    .setEndAngle(180)
                    .attachTo(menuContenerView)
                    .build();
            MyApplication.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatingActionMenu.toggle(true);
                }
            }, 200);
        }
    }

    /**
     * 获取浮动菜单Item
     *
     * @param roomOptionInfo 房间操作信息实体
     * @return View
     */
    private View getOptionItem(final RoomOptionInfo roomOptionInfo) {
        View view = getLayoutInflater().inflate(R.layout.item_room_option, null);
        ImageButton iconIb = (ImageButton) view.findViewById(R.id.item_room_option_icon);
        TextView titleTv = (TextView) view.findViewById(R.id.item_room_option_title);
        titleTv.setText(roomOptionInfo.getName());
        iconIb.setBackgroundResource(roomOptionInfo.getIcon());

        iconIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item closes the overlay first. Types 0 to 5 are accessories uploaded
                // through setBaldric, and higher types go to oprateOtherMember.
                hideOptionLayout();
                // 0~5为配饰,其余为对其他成员的操作
                if (roomOptionInfo.getType() <= 5) {
                    setBaldric(roomOptionInfo);
                } else {
                    oprateOtherMember(roomOptionInfo);
                }
            }
        });
        return view;
    }

    /**
     * 设置配饰
     *
     * @param roomOptionInfo 房间操作信息实体
     */
    private void setBaldric(final RoomOptionInfo roomOptionInfo) {
        Logger.logI(1, TAG + "->setBaldric()->上传配饰->roomOptionInfo:" + roomOptionInfo);
        final ProgressDialog progressDialog = createProgressDialog(getString(R.string.uploading_data));
        SetBaldricRequester requester = new SetBaldricRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                Logger.logI(1, TAG + "->setBaldric()->上传配饰->baseResult:" + baseResult);
                progressDialog.cancel();
                // On success the badge is shown locally and broadcast to the room, and other
                // clients' observers call showBaldric or update the adapter; on failure nothing is
                // shown.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showBaldric(roomOptionInfo);
                    chatRoomManager.sendBaldricMsg(chatRoom.getRoom().getChatId(), chatRoom.getRoom().getRoomId(), roomOptionInfo.getType());
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
        // The option type doubles as the icon ID, which is why the accessory types run from 0 to
        // 5.
        requester.iconId = roomOptionInfo.getType();
        requester.doPost();
    }

    /**
     * 显示配饰
     *
     * @param roomOptionInfo 房间操作信息
     */
    private void showBaldric(RoomOptionInfo roomOptionInfo) {
        Logger.logI(1, TAG + "->showBaldric()->显示配饰->roomOptionInfo:" + roomOptionInfo);
        // The host's accessory is drawn over the header avatar; any other user's is stored in the
        // adapter by user ID and shown on that seat.
        if (roomOptionInfo.getUserId() == chatRoom.getRoom().getUserId()) {
            switch (roomOptionInfo.getType()) {
                case 0:
                    // Type 0 hides the badge; types 1 to 5 each show their own drawable, and other
                    // values leave it unchanged.
                    avatarOption.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    avatarOption.setVisibility(View.VISIBLE);
                    avatarOption.setImageResource(R.drawable.ic_room_option_guanzhu);
                    break;
                case 2:
                    avatarOption.setVisibility(View.VISIBLE);
                    avatarOption.setImageResource(R.drawable.ic_room_option_list_item_gouda);
                    break;
                case 3:
                    avatarOption.setVisibility(View.VISIBLE);
                    avatarOption.setImageResource(R.drawable.ic_room_option_jushou);
                    break;
                case 4:
                    avatarOption.setVisibility(View.VISIBLE);
                    avatarOption.setImageResource(R.drawable.ic_room_option_guaji);
                    break;
                case 5:
                    avatarOption.setVisibility(View.VISIBLE);
                    avatarOption.setImageResource(R.drawable.ic_room_option_huahua);
                    break;
                default:
                    break;
            }
        } else {
            memberListAdapter.putBaldrics(roomOptionInfo.getUserId(), roomOptionInfo.getType());
            memberListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 操作其他成员
     *
     * @param roomOptionInfo 房间操作信息实体
     */
    private void oprateOtherMember(RoomOptionInfo roomOptionInfo) {
        // Types come from the menu built in showOptions; unknown types are ignored.
        switch (roomOptionInfo.getType()) {
            case 6:
                showGiftGrid(roomOptionInfo.getUserId());
                break;
            case 7:
                UserInfoActivity.startUserInfoActivity(this, roomOptionInfo.getUserId());
                break;
            case 8:
                addFriend(roomOptionInfo.getUserId());
                break;
            case 9:
                report(roomOptionInfo.getUserId());
                break;
            default:
                break;
        }
    }

    /**
     * 显示礼物框
     *
     * @param userId 用户Id
     */
    private void showGiftGrid(final int userId) {
        Logger.logI(1, TAG + "->showGiftGrid()->显示礼物->userId:" + userId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is looked up by tag and added only once; later calls reuse it.
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        giftFragment = (RoomGiftFragment) getSupportFragmentManager().findFragmentByTag("2131558731");
        if (giftFragment == null) {
            giftFragment = new RoomGiftFragment();
            transaction.add(giftFl.getId(), giftFragment, "2131558731");
            transaction.commitAllowingStateLoss();
        }
        // Mask fades in and the panel slides up; both must be visible for onKeyDown to route keys
        // to hideGiftGrid.
        giftMaskView.setVisibility(View.VISIBLE);
        giftMaskView.startAnimation(animShadowAlphaIn);
        giftFl.setVisibility(View.VISIBLE);
        giftFl.startAnimation(animPushUpIn);
        // The listener is replaced on every call and captures userId, so a send always targets the
        // user whose card opened the panel last.
        giftFragment.setOnRoomGiftStateChangeListener(new RoomGiftFragment.OnRoomGiftStateChangeListener() {
            @Override
            public void onBlankViewClicked() {
                hideGiftGrid();
            }

            @Override
            public void onSendBtnClicked(final GiftConfigInfo giftConfigInfo) {
                Logger.logI(1, TAG + "->showGiftGrid()->giftConfigInfo:" + giftConfigInfo);
                // The panel closes before the request is sent; the result is only reported with a
                // toast.
                hideGiftGrid();
                SendGiftRequester requester = new SendGiftRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult baseResult, Void aVoid) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            showToast("送礼成功");
                            // On success the gift is recorded locally and the balance is fetched
                            // again.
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
        });
    }

    /**
     * 隐藏礼物区域
     */
    private void hideGiftGrid() {
        // Animations start before the views go GONE. clearChecked assumes giftFragment exists,
        // which holds because only showGiftGrid makes the mask visible.
        giftMaskView.startAnimation(animShadowAlphaOut);
        giftMaskView.setVisibility(View.GONE);
        giftFl.startAnimation(animPushUpOut);
        giftFl.setVisibility(View.GONE);
        giftFragment.clearChecked();
    }

    /**
     * 举报
     *
     * @param userId 用户ID
     */
    private void report(int userId) {
        Logger.logI(1, TAG + "->report()->举报->userId:" + userId);
        ReportRequster requster = new ReportRequster(new OnResultListener<Integer>() {
            @Override
            public void onResult(BaseResult baseResult, Integer userId) {
                Logger.logI(1, TAG + "->report()->举报->baseResult:" + baseResult + ", userId:" + userId);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast(R.string.room_report_success);
                } else {
                    showToast(R.string.operate_failed);
                }
            }
        });
        requster.toUserId = userId;
        // Every report from this screen is sent with the chat reason.
        requster.reason = ReportRequster.REPORT_CHAT;
        requster.doPost();
    }

    /**
     * 添加好友
     *
     * @param userId 用户Id
     */
    private void addFriend(int userId) {
        Logger.logI(1, TAG + "->addFriend()->添加好友->userId:" + userId);
        AddOrDelFriendRequester requester = new AddOrDelFriendRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                Logger.logI(1, TAG + "->addFriend()->添加好友->baseResult:" + baseResult);
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast(R.string.room_add_friend_success);
                } else {
                    showToast(R.string.operate_failed);
                }
            }
        });
        requester.toUserId = userId;
        // The follow item uses the add action of the add-or-delete request.
        requester.actType = AddOrDelFriendRequester.ACT_TYPE_ADD;
        requester.doPost();
    }

    /**
     * 隐藏操作界面
     */
    private void hideOptionLayout() {
        // Resets the system bar, hides the overlay, and closes the floating menu if one was built.
        initSystemBar(Color.BLACK, false);
        optionsLl.setVisibility(View.GONE);
        if (floatingActionMenu != null) {
            floatingActionMenu.close(true);
        }
    }

    /**
     * 离开房间
     */
    private void leaveRoom() {
        Logger.logI(1, TAG + "->leaveRoom()->离开房间->是否本人房间:" + (chatRoom.getRoom().getUserId() == myUserId));
        // Stored in a field because onLeaveChannel, not this method, dismisses the dialog on
        // success.
        exitDialog = createProgressDialog("正在退出请稍候");
        // The host posts a host state with act type 102 and the online room's type; only when that
        // succeeds is the Agora channel left, and onLeaveChannel then finishes the activity.
        if (chatRoom.getRoom().getUserId() == myUserId) {
            RoomHostStateRequester requester = new RoomHostStateRequester(new OnResultListener<RoomHostStateInfo>() {
                @Override
                public void onResult(BaseResult baseResult, RoomHostStateInfo roomHostStateInfo) {
                    Logger.logI(1, TAG + "->leaveRoom()->离开房间->baseResult:" + baseResult + ", roomHostStateInfo:" + roomHostStateInfo);
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        agoraManager.leaveChannel();
                    } else {
                        exitDialog.cancel();
                        showToast("退出房间失败,请重试!");
                    }
                }
            });
            RoomHostStateInfo info = new RoomHostStateInfo();
            info.setRoomId(chatRoom.getRoom().getRoomId());
            info.setActType(102);
            info.setRoomType(onlineRoom.getRoomType());
            info.setNickName(myBusinessCard.getNickName());
            info.setSex(myBusinessCard.getSex());
            requester.roomHostStateInfo = info;
            requester.doPost();
        } else {
            // Everyone else leaves in two requests: first drop the microphone as an audience entry
            // with order 100, then, only if that succeeds, post an offline state; the channel is
            // left only after both succeed.
            final RoomMemberStateInfo stateInfo = new RoomMemberStateInfo();
            stateInfo.setRoomId(chatRoom.getRoom().getRoomId());
            stateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
            stateInfo.seteUserId(myUserId);
            stateInfo.setNickName(myBusinessCard.getNickName());
            stateInfo.setSex(myBusinessCard.getSex());
            stateInfo.seteType(RoomMemberStateInfo.ETYPE_ATTEND);
            stateInfo.setOrderId(100);

            roomManager.releaseMicrophone(stateInfo, new OnResultListener<RoomMemberStateInfo>() {
                @Override
                public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                    Logger.logI(1, TAG + "->leaveRoom()->离开房间(下麦)->baseResult:" + baseResult + ", roomMemberStateInfo:" + roomMemberStateInfo);
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        // Runs while speakerIds still holds my ID, so a seated user's mute state
                        // is flipped; for an audience member it does nothing.
                        mute(false);
                        speakerIds.remove(myUserId);
                        for (RoomMemberInfo memberInfo : speakerRoomMembers) {
                            if (memberInfo.getUserId() == myUserId) {
                                memberInfo.setUserId(0);
                                memberListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The same state object is reused with only the act type changed to
                        // offline, so room, user, nickname, sex and order stay identical.
                        stateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_OFFLINE);
                        RoomMemberStateRequester requester = new RoomMemberStateRequester(new OnResultListener<RoomMemberStateInfo>() {
                            @Override
                            public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                                Logger.logI(1, TAG + "->leaveRoom()->离开房间->baseResult:" + baseResult + ", roomMemberStateInfo:" + roomMemberStateInfo);
                                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                                    agoraManager.leaveChannel();
                                } else {
                                    // Any failed step cancels the dialog and keeps the activity
                                    // open so the user can try again.
                                    exitDialog.cancel();
                                    showToast("退出房间失败,请重试!");
                                }
                            }
                        });
                        requester.roomMemberStateInfo = stateInfo;
                        requester.doPost();
                    } else {
                        exitDialog.cancel();
                        showToast("退出房间失败,请重试!");
                    }
                }
            });
        }
    }

    /**
     * 发送上下麦消息
     *
     * @param nsType 网易云消息类型
     * @param orderId 麦序
     */
    private void sendMicrophoneChangeMsg(int nsType, int orderId) {
        Logger.log(1, TAG + "->sendMicrophoneMsg()->nsType:" + nsType + ", orderId:" + orderId + ", allRoomMembers:" + allRoomMembers);
        // Sends with the chat ID and room ID; receivers ignore the message unless the room ID
        // matches their own.
        chatRoomManager.sendMicrophoneMsg(chatRoom.getRoom().getChatId(), chatRoom.getRoom().getRoomId(), nsType, orderId, myBusinessCard.getNickName());
    }

    /**
     * 显示公告
     *
     * @param builder 内容
     */
    private void showNotice(SpannableStringBuilder builder) {
        // Cancels any pending hide, so each new notice stays a full 3000 ms: two joins 1 s apart
        // keep the text up until 3 s after the second.
        handler.removeMessages(MESSAGE_HIDE_NOTICE);

        noticeTv.setVisibility(View.VISIBLE);
        noticeTv.setText(builder);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_NOTICE, 3000);
    }

    /**
     * Agora引擎回调事件
     */
    private IRtcEngineEventHandler rtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.logI(1, TAG + "->onJoinChannelSuccess()->channel:" + channel + ", uid:" + uid + ", elapsed:" + elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Logger.logI(1, TAG + "->onLeaveChannel()->RtcStats:" + stats);
            // This is where a successful leave finishes the activity; the dialog was created in
            // leaveRoom.
            exitDialog.cancel();
            RoomActivity.this.finish();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Logger.logI(1, TAG + "->onUserJoined()->uid:" + uid + ", elapsed:" + elapsed);
            // Anyone joining is added as an audience entry with order 100 and eType 1; a later
            // microphone message may give them a seat.
            RoomMemberInfo roomMemberInfo = new RoomMemberInfo();
            roomMemberInfo.setUserId(uid);
            roomMemberInfo.setOrderId(100);
            roomMemberInfo.setRoomId(chatRoom.getRoom().getRoomId());
            roomMemberInfo.seteType(1);
            allRoomMembers.add(roomMemberInfo);
            // Sets isHostIn when the host's user ID joins, which takes one off the audience count.
            if (uid == chatRoom.getRoom().getUserId()) {
                isHostIn = true;
            }
            setOnlineAndAttendNum();

            businessCardManager.getBusinessCard(uid, false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                @Override
                public void onGetBusinessCardStateChanged(final BusinessCard businessCard) {
                    if (businessCard != null) {
                        String message = String.format(getString(R.string.room_join_room_msg), businessCard.getNickName());
                        SpannableStringBuilder builder = new SpannableStringBuilder(message);
                        // Colours from the start of the message up to four characters before its
                        // end in the accent colour; for a 10-character message, characters 0 to 5.
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f0266b)), 0, message.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        showNotice(builder);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            // Removes only the first entry with this ID; breaking right after the removal keeps
            // the for-each loop from hitting a ConcurrentModificationException.
            for (RoomMemberInfo info : allRoomMembers) {
                if (info.getUserId() == uid) {
                    allRoomMembers.remove(info);
                    break;
                }
            }
            if (uid == chatRoom.getRoom().getUserId()) {
                isHostIn = false;
            }
            // A seated user who goes offline frees the seat and leaves speakerIds, and the adapter
            // gets the updated list.
            if (speakerIds.indexOfKey(uid) >= 0) {
                for (RoomMemberInfo memberInfo : speakerRoomMembers) {
                    if (memberInfo.getUserId() == uid) {
                        memberInfo.setUserId(0);
                        break;
                    }
                }
                memberListAdapter.setData(speakerRoomMembers);
                speakerIds.remove(uid);
            }
            setOnlineAndAttendNum();

            // The leave notice is built the same way as the join notice, with the leave string
            // resource.
            businessCardManager.getBusinessCard(uid, false, new BusinessCardManager.GetBusinessCardStateChangeListener() {
                @Override
                public void onGetBusinessCardStateChanged(final BusinessCard businessCard) {
                    if (businessCard != null) {
                        String message = String.format(getString(R.string.room_leave_room_msg), businessCard.getNickName());
                        SpannableStringBuilder builder = new SpannableStringBuilder(message);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f0266b)), 0, message.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        showNotice(builder);
                    }
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Callbacks with total volume 0 are skipped, so the animations react only to actual
            // sound.
            if (totalVolume != 0) {
                for (AudioVolumeInfo info : speakers) {
                    Logger.log(1, TAG + "->onAudioVolumeIndication()->uid:" + info.uid + "->volume:" + info.volume);
                    // uid为0表示本地用户
                    if (info.uid == 0 && myUserId == chatRoom.getRoom().getUserId() || info.uid == chatRoom.getRoom().getUserId()) {
                        startHostBreathAnimation();
                    } else {
                        memberListAdapter.setTalker(info.uid == 0 ? myUserId : info.uid);
                    }
                }
            }

        }
    };
    /**
     * 云信聊天室会话接收(基础)
     */
    private Observer<List<ChatRoomMessage>> chatRoomMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (IMMessage message : messages) {
                Logger.log(1, TAG + "->" + message.getFromAccount() + "->" + message.getMsgType() + "->" + message.getContent() + "->" + message.getAttachment());
                // Messages are checked in order: microphone attachment, plain text, accessory
                // attachment, flower attachment. Each attachment is acted on only when its room ID
                // matches this room.
                if (message.getAttachment() != null && message.getAttachment() instanceof MicrophoneAttachment) {
                    MicrophoneAttachment attachment = (MicrophoneAttachment) message.getAttachment();
                    if (attachment.getRoomId() == chatRoom.getRoom().getRoomId()) {
                        // 麦序变化
                        int fromUid = Integer.valueOf(message.getFromAccount());
                        int orderId = attachment.getOrderId();
                        // Order IDs count from 1, so order 3 means seat index 2; orders outside 1
                        // to 8 are skipped by the range check.
                        int position = orderId - 1;
                        Logger.log(1, TAG + "->onEvent()->收到" + fromUid + (attachment.getNsType() == MicrophoneAttachment.NS_TYPE_UP ? "上麦消息" : "下麦消息") + ",位置:" + orderId);
                        if (attachment.getNsType() == MicrophoneAttachment.NS_TYPE_UP) {
                            // 上麦
                            if (position < 0 || position >= speakerRoomMembers.size()) {
                                continue;
                            }
                            // A new speaker replaces the placeholder at that seat and gets an
                            // entry in speakerIds.
                            if (speakerIds.indexOfKey(fromUid) < 0) {
                                speakerIds.put(fromUid, position);

                                RoomMemberInfo roomMemberInfo = new RoomMemberInfo();
                                roomMemberInfo.setUserId(fromUid);
                                roomMemberInfo.setRoomId(chatRoom.getRoom().getRoomId());
                                roomMemberInfo.setOrderId(position);
                                roomMemberInfo.seteType(2);
                                speakerRoomMembers.remove(position);
                                speakerRoomMembers.add(position, roomMemberInfo);
                            } else {
                                // A known speaker moves: the seat stored in speakerIds is emptied
                                // before the new seat is filled and the mapping updated.
                                speakerRoomMembers.get(speakerIds.get(fromUid)).setUserId(0);
                                speakerRoomMembers.get(position).setUserId(fromUid);
                                speakerIds.put(fromUid, position);
                            }
                        } else {
                            // 下麦
                            if (speakerIds.indexOfKey(fromUid) >= 0) {
                                // A down message for someone without a seat changes nothing.
                                speakerRoomMembers.get(speakerIds.get(fromUid)).setUserId(0);
                                speakerIds.remove(fromUid);
                            }
                        }
                        // The list is handed back to the adapter after the in-place edits, then
                        // the counters are refreshed.
                        memberListAdapter.setData(speakerRoomMembers);
                        setOnlineAndAttendNum();
                    }
                } else if (message.getMsgType() == MsgTypeEnum.text) {
                    // Every text message becomes a live comment, including ones that carry a
                    // non-null attachment that is not a microphone attachment.
                    addDanmaku(true, message.getContent());
                } else if (message.getAttachment() != null && message.getAttachment() instanceof BaldricAttachment) {
                    BaldricAttachment attachment = (BaldricAttachment) message.getAttachment();
                    if (attachment.getRoomId() == chatRoom.getRoom().getRoomId()) {
                        int fromUid = Integer.valueOf(message.getFromAccount());
                        // An accessory from the host goes to the header avatar through
                        // showBaldric; from anyone else it is stored by user ID and the grid is
                        // redrawn.
                        if (fromUid == chatRoom.getRoom().getUserId()) {
                            RoomOptionInfo optionInfo = new RoomOptionInfo();
                            optionInfo.setType(attachment.getIconId());
                            optionInfo.setUserId(fromUid);
                            showBaldric(optionInfo);
                        } else {
                            memberListAdapter.putBaldrics(fromUid, attachment.getIconId());
                            memberListAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (message.getAttachment() != null && message.getAttachment() instanceof StrewFlowerAttachment) {
                    StrewFlowerAttachment attachment = (StrewFlowerAttachment) message.getAttachment();
                    if (attachment.getRoomId() == chatRoom.getRoom().getRoomId()) {
                        // Each flower message for this room shows the receive dialog with the
                        // sender's nickname, pack ID and remark.
                        showReceiveDialog(attachment.getNickName(), attachment.getPackId(), attachment.getRemark());
                    }
                }
            }
        }
    };

    /**
     * 开启房主呼吸动画
     */
    private void startHostBreathAnimation() {
        // The flag blocks restarts while an animation is running, since volume callbacks can
        // arrive again within the 2 s run; it is only reset when the big circle's set ends.
        if (isHostAnimationStoped) {
            isHostAnimationStoped = false;
            AnimationSet animationSet = new AnimationSet(true);
            // The normal circle grows from 1.0 to 1.13 around its centre while fading from 1 to
            // 0.3, once, over 2000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f, 1.13f, 1.00f, 1.13f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setRepeatMode(Animation.RESTART);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(2000);

            AnimationSet bigCircleAnimationSet = new AnimationSet(true);
            // The big circle grows further, from 1.0 to 1.2, and fades from 0.8 to 0.2 over the
            // same 2000 ms, so it ends as the outer ring.
            ScaleAnimation bigCircleScaleAnimation = new ScaleAnimation(1.00f, 1.20f, 1.00f, 1.20f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bigCircleScaleAnimation.setRepeatCount(0);
            bigCircleScaleAnimation.setRepeatMode(Animation.RESTART);
            AlphaAnimation bigCircleAlphaAnimation = new AlphaAnimation(0.8f, 0.2f);
            bigCircleAlphaAnimation.setInterpolator(new AccelerateInterpolator());
            bigCircleAlphaAnimation.setRepeatCount(0);
            bigCircleAlphaAnimation.setRepeatMode(Animation.RESTART);
            bigCircleAnimationSet.addAnimation(bigCircleScaleAnimation);
            bigCircleAnimationSet.addAnimation(bigCircleAlphaAnimation);
            bigCircleAnimationSet.setDuration(2000);
            bigCircleAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the run ends the animated layer is hidden, the idle circle is shown
                    // again, and the next volume callback may restart the animation.
                    hostAvatarAnimationRl.setVisibility(View.INVISIBLE);
                    unTalkCircleIv.setVisibility(View.VISIBLE);
                    isHostAnimationStoped = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Swaps the idle circle for the animated layer before starting both sets, so the rings
            // are visible while they play.
            unTalkCircleIv.setVisibility(View.INVISIBLE);
            hostAvatarAnimationRl.setVisibility(View.VISIBLE);
            normalCicleIv.startAnimation(animationSet);
            bigCircleIv.startAnimation(bigCircleAnimationSet);
        }
    }

    /**
     * 显示领取框
     *
     * @param nickName 赠送人昵称
     * @param packId 花包Id
     * @param remark 赠送语
     */
    private void showReceiveDialog(String nickName, final String packId, String remark) {
        RecvGiftDialog.Builder builder = new RecvGiftDialog.Builder(this);
        // The remark is shown in the gift-name slot, and only the recv button triggers recvFlower
        // with the captured pack ID.
        builder.setName(nickName)
                .setGiftName(remark)
                .setOnRecvBtnClickListener(new RecvGiftDialog.OnRecvBtnClickListener() {
                    @Override
                    public void onRecvBtnClicked() {
                        recvFlower(packId);
                    }
                })
                .show();
    }

    /**
     * 领取花朵
     *
     * @param packId 包编号
     */
    private void recvFlower(String packId) {
        RecvFlowerRequester requester = new RecvFlowerRequester(new OnResultListener<RecvFlowerInfo>() {
            @Override
            public void onResult(BaseResult baseResult, RecvFlowerInfo recvFlowerInfo) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("领取成功");
                } else {
                    showToast("领取失败");
                }
            }
        });
        // Claims a pack by this room's ID and the pack ID; the outcome is only reported with a
        // toast.
        requester.roomId = chatRoom.getRoom().getRoomId();
        requester.packId = packId;
        requester.doPost();
    }
}
