/*
 * Shows a chat room's details for the id passed in the intent extra, and lets the viewer focus or
 * praise that room. onCreate reads the id, hides the bottom layout when it matches the logged-in
 * user, then starts three independent requests: room info and the contribute list for act types
 * 101 and 102. Each result arrives in its own callback and fills part of the screen through the
 * display methods, so the sections can appear in any order. The same id is sent as the room id by
 * every requester, including the focus and praise actions, which only report their outcome with a
 * toast.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomContributeCountInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.room.FocusRoomRequester;
import cn.ralnoren.voicechat.core.http.requester.room.PraiseRoomRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomContributeCountRequester;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.MyActionBar;

import java.util.List;

/**
 * Desc:房间信息页
 */
public class RoomInfoActivity extends BaseActivity {

    /**
     * Extra key is prefixed with the class's simple name.
     */
    public static final String EXTRA_DATA_USER_ID = RoomInfoActivity.class.getSimpleName() + ".extra_data_user_id";
    private final String TAG = RoomInfoActivity.class.getSimpleName();

    @FindViewById(R.id.activity_room_info_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_room_info_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.activity_room_info_room_name_textview)
    private TextView roomNameTv;
    @FindViewById(R.id.activity_room_info_room_id_textview)
    private TextView roomIdTv;
    @FindViewById(R.id.activity_room_info_open_time_textview)
    private TextView openTimeTv;
    @FindViewById(R.id.activity_room_info_desc_textview)
    private TextView descTv;
    @FindViewById(R.id.activity_room_info_praise_count_textview)
    private TextView praiseCountTv;
    @FindViewById(R.id.activity_room_info_focus_count_textview)
    private TextView focusCountTv;
    @FindViewById(R.id.activity_room_info_online_count_textview)
    private TextView onlineCountTv;
    @FindViewById(R.id.activity_room_info_hot_num_textview)
    private TextView hotNumTv;
    @FindViewById(R.id.activity_room_info_gift_num_textview)
    private TextView giftNumTv;
    @FindViewById(R.id.activity_room_info_users_layout)
    private LinearLayout usersLl;
    @FindViewById(R.id.activity_room_info_bottom_layout)
    private LinearLayout bottomLl;
    @FindViewById(R.id.activity_room_info_gift_layout)
    private RelativeLayout giftRl;

    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private RoomManager roomManager;
    @MyApplication.Manager()
    private UserInfoDisplayer userInfoDisplayer;

    /**
     * Id read from the extra; it is passed to the room info lookup and used as roomId on every
     * requester. It is 0 when the extra is absent.
     */
    private int userId;

    /**
     * Starts this screen for the given id; this is how the extra that initData reads gets set.
     */
    public static void startRoomInfoActivity(Context context, int userId) {
        Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra(EXTRA_DATA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_info);
        ViewInjecter.inject(this);
        // initData must run first, since initView and all the requests read userId.
        initData();
        initView();
        getRoomInfo();
        //获取送礼榜数据
        getRoomCountributeCount(101);
        //获取陪伴榜数据
        getRoomCountributeCount(102);
    }

    private void initData() {
        userId = getIntent().getIntExtra(EXTRA_DATA_USER_ID, 0);
    }

    /**
     * Compares against the logged-in user's id; when they match, the bottom layout is removed from
     * the layout entirely (GONE).
     */
    private void initView() {
        if (userId == userManager.getUser().getUserId()) {
            bottomLl.setVisibility(View.GONE);
        }
    }

    private void getRoomInfo() {
        roomManager.getRoomInfoFromNet(userId, "0", new OnResultListener<ChatRoomInfo>() {
            @Override
            public void onResult(BaseResult baseResult, ChatRoomInfo chatRoom) {
                Logger.log(1, TAG + "->getRoomInfo()->baseResult:" + baseResult +
                        ", chatRoom:" + chatRoom);
                // Both a success code and a non-null room are needed; otherwise a toast asks for a
                // retry, and no automatic retry happens.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && chatRoom != null) {
                    displayRoomInfo(chatRoom);
                } else {
                    showToast("数据加载失败,请重试!");
                }
            }
        });
    }

    private void displayRoomInfo(ChatRoomInfo chatRoom) {
        actionBar.setTitle(chatRoom.getRoom().getRoomName());
        // The avatar file name is the room id plus a fixed suffix (room id 42 gives
        // "42_room_s.jpg"); the local cache file path is derived from the same URL.
        String url = FileDownloaderUtil.getImgFileUrl(OpTypeConfig.OPTYPE_FS_GET_ROOM_AVATAR, chatRoom.getRoom().getRoomId()+"_room_s.jpg", "0");
        avatarAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        roomNameTv.setText(chatRoom.getRoom().getRoomName());
        // Concatenating with "" turns the numeric values here and below into text before setText.
        roomIdTv.setText(""+chatRoom.getRoom().getRoomId());
        openTimeTv.setText(chatRoom.getRoom().getLastUpt());
        descTv.setText(chatRoom.getRoom().getRoomDesc());
        praiseCountTv.setText("" + chatRoom.getCount().getPraiseCount());
        focusCountTv.setText("" + chatRoom.getCount().getFocusCount());
        onlineCountTv.setText("" + chatRoom.getCount().getOnlineCount());
        hotNumTv.setText(""+chatRoom.getHotNum());
    }

    /**
     * Both act types use this same method and callback shape, so the callback must work out which
     * list it received.
     */
    private void getRoomCountributeCount(int actType) {
        RoomContributeCountRequester requester = new RoomContributeCountRequester(
                new OnResultListener<List<RoomContributeCountInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult, List<RoomContributeCountInfo> roomContributeCounts) {
                        // The branch compares the result's task id with the string "101"; any
                        // other task id is treated as companion data. Failed results are dropped
                        // silently, leaving those views as laid out.
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            //送礼数据
                            if (baseResult.getTaskId().equals("101")) {
                                displayGift(roomContributeCounts);
                            } else {
                                //陪伴数据
                                displayUser(roomContributeCounts);
                            }
                        }
                    }
                });
        requester.roomId = userId;
        requester.actType = actType;
        requester.doPost();
    }

    /**
     * Sums giftCount across all entries, e.g. counts 2, 0 and 5 give 7. The total text is always
     * set, but giftRl is only made visible when the total is above zero and is never hidden here.
     */
    private void displayGift(List<RoomContributeCountInfo> roomContributeCounts) {
        int count = 0;
        for (RoomContributeCountInfo info: roomContributeCounts) {
            count += info.getGiftCount();
        }
        giftNumTv.setText("" +count);
        if (count>0) {
            giftRl.setVisibility(View.VISIBLE);
        }
    }

    private void displayUser(List<RoomContributeCountInfo> roomContributeCounts) {
        // An empty list leaves the existing children of usersLl untouched; otherwise old views are
        // removed first so repeated results don't stack.
        if (roomContributeCounts.size() != 0) {
            usersLl.removeAllViews();
            List<RoomContributeCountInfo> shownInfos;
            // At most three entries are shown: a list of five keeps only the first three, in the
            // order received.
            if (roomContributeCounts.size()>3) {
                shownInfos = roomContributeCounts.subList(0,3);
            } else {
                shownInfos = roomContributeCounts;
            }
            for (RoomContributeCountInfo info: shownInfos) {
                // Inflating with a null parent means the layout_* attributes on the item's root
                // are not applied.
                View view = getLayoutInflater().inflate(R.layout.item_user_accompany, null);
                AsyncImageView avatarAiv = (AsyncImageView) view.findViewById(R.id.item_user_accompany_avatar);
                TextView nameTv = (TextView) view.findViewById(R.id.item_user_accompany_time);
                // The entry's user id plus this item's two views go to userInfoDisplayer, which
                // fills in the avatar, drawn as a circle, and the nickname.
                UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(info.getUserId())
                        .setAvatarView(avatarAiv)
                        .setIsCircleAvatar(true)
                        .setNickNameView(nameTv)
                        .build();
                userInfoDisplayer.display(displayParams);
                usersLl.addView(view);
            }
        }
    }

    @OnClick({R.id.activity_room_info_focus_button, R.id.activity_room_info_praise_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_room_info_focus_button:
                focusRoom();
                break;
            case R.id.activity_room_info_praise_button:
                praiseRoom();
                break;
        }
    }

    /**
     * Follows the room; besides success and a generic failure, a message code of 103102 gets its
     * own toast saying the room is already followed.
     */
    private void focusRoom() {
        FocusRoomRequester requester = new FocusRoomRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("关注房间成功");
                } else if (baseResult.getMsg() == 103102) {
                    showToast("已关注过该房间,不能重复关注!");
                } else {
                    showToast("关注房间失败,请重试!");
                }
            }
        });
        requester.roomId = userId;
        requester.doPost();
    }

    /**
     * Praises the room; unlike focus, every failure gets the same toast.
     */
    private void praiseRoom() {
        PraiseRoomRequester requester = new PraiseRoomRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("点赞成功");
                } else {
                    showToast("点赞失败,请重试!");
                }
            }
        });
        requester.roomId = userId;
        requester.doPost();
    }

}
