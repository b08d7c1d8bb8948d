/*
 * Searches rooms by keyword or room number and, when a result is tapped, enters that room through
 * a chain of callbacks. The keyboard's search action runs startSearch, which picks the search
 * type, posts a RoomSearchRequester and hands the results to RoomSearchAdapter. A row tap runs
 * getRoomInfo, then getOnlineRoom, then joinChannel: room details come from the network, then the
 * matching entry from the online room list, then the voice channel named by the room id is joined.
 * On join success the activity opens RoomActivity and reports the user's host or member state, and
 * progressDialog is shared across these steps and cancelled on each failure path and on join
 * success.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomHostStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomSearchInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.room.RoomHostStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomMemberStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomSearchRequester;
import cn.ralnoren.voicechat.core.manager.room.AgoraManager;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.MyActionBar;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 房间搜索
 */
public class RoomSearchActivity extends BaseActivity {

    /**
     * Fields marked FindViewById are filled by ViewInjecter.inject in onCreate and are null before
     * that call.
     */
    @FindViewById(R.id.activity_room_search_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_room_search_key_input_edittext)
    private EditText keyInputEt;
    @FindViewById(R.id.activity_room_search_listview)
    private ListView listView;
    /**
     * Shown by the ListView in place of the list while the adapter has no rows.
     */
    @FindViewById(R.id.activity_room_search_empty_imageview)
    private ImageView emptyIv;

    /**
     * Created once in initAdapter; each successful search replaces its data.
     */
    private RoomSearchAdapter adapter;

    /**
     * Created anew by getRoomInfo for each room entry attempt and cancelled by whichever callback
     * ends that attempt.
     */
    private ProgressDialog progressDialog;

    private final String TAG = RoomSearchActivity.class.getSimpleName();
    
    /**
     * Supplied through the MyApplication.Manager annotation; used by getRoomInfo and getOnlineRoom
     * to fetch room details and the online room list.
     */
    @MyApplication.Manager
    private RoomManager roomManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection so the annotated view ids can be found in it.
        setContentView(R.layout.activity_room_search);

        ViewInjecter.inject(this);

        initView();
        initAdapter();
    }

    private void initView() {
        //移除功能按钮
        actionBar.removeFunction(MyActionBar.FUNCTION_LEFT);
        // Only the keyboard's search action starts a search and is consumed by returning true; any
        // other action returns false so the editor keeps its default handling.
        keyInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void initAdapter() {
        //初始化适配器
        adapter = new RoomSearchAdapter(this);
        listView.setEmptyView(emptyIv);
        listView.setAdapter(adapter);
        // A tap passes only the room id onward; everything else needed to enter the room is
        // fetched again from it.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RoomSearchInfo>() {
            @Override
            public void onAdapterItemClick(int position, RoomSearchInfo roomSearchInfo) {
                getRoomInfo(roomSearchInfo.getRoomId());
            }
        });

    }

    /**
     * 取消按钮点击事件
     *
     * @param view
     */
    public void onCancleClick(View view) {
        // Ends the search screen and goes back to the previous one.
        finish();
    }

    /**
     * 搜索清除点击事件
     *
     * @param view
     */
    @OnClick({R.id.activity_room_search_clear_imagebutton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_room_search_clear_imagebutton:
                // Only the input is cleared; the list keeps the results of the last search.
                keyInputEt.setText("");
                break;
        }
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // The key is used untrimmed for the empty check, the number check and the request.
        String key = keyInputEt.getText().toString();

        // Empty input only shows a prompt and sends no request.
        if (StringUtils.isEmpty(key)) {
            showToast("请输入关键字");
            return;
        }

        hideSoftInput(keyInputEt);

        // 5位以上纯数字按房间号搜索,否则按关键字搜索
        int type = RoomSearchRequester.TYPE_ROOM_NAME;
        // The room number type needs at least five characters, all digits: "12345" searches by
        // room id, while "1234" or "abc12345" search by room name.
        if (key.length() >= 5
                && StringUtils.isNumeric(key)) {
            type = RoomSearchRequester.TYPE_ROOM_ID;
        }

        // On success the returned list replaces the adapter data; on failure the previous results
        // stay on screen and a retry message is shown.
        RoomSearchRequester requester = new RoomSearchRequester(new OnResultListener<List<RoomSearchInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<RoomSearchInfo> roomSearchInfos) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    adapter.setData(roomSearchInfos);
                } else {
                    showToast("数据加载失败,请重试!");
                }
            }
        });

        // Type and key have to be set on the requester before doPost is called.
        requester.type = type;
        requester.key = key;
        requester.doPost();
    }

    /**
     * 获取房间信息
     *
     * @param roomId
     */
    private void getRoomInfo(int roomId) {
        // The dialog stays up across the three network and channel steps and is cancelled by each
        // failure branch and by join success.
        progressDialog = createProgressDialog("正在进入,请稍候...");
        // On success the details go on to getOnlineRoom; on failure the dialog is dismissed and a
        // join-failed message is shown.
        roomManager.getRoomInfoFromNet(roomId, "0", new OnResultListener<ChatRoomInfo>() {
            @Override
            public void onResult(BaseResult baseResult, ChatRoomInfo chatRoomInfo) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    getOnlineRoom(chatRoomInfo);
                } else {
                    progressDialog.cancel();
                    showToast(R.string.room_join_failed);
                }
            }
        });
    }


    /**
     * 获取线上房间列表
     *
     * @param chatRoomInfo
     */
    private void getOnlineRoom(final ChatRoomInfo chatRoomInfo) {
        // The full online room list is fetched so the chosen room's online entry can be picked out
        // of it.
        roomManager.getOnlineRoom(OnlineRoomInfo.ROOM_TYPE_ALL,
                new OnResultListener<List<OnlineRoomInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult,
                                         List<OnlineRoomInfo> onlineRooms) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            // A blank OnlineRoomInfo is kept when no online entry matches, so
                            // joinChannel, RoomActivity and the state report still receive a
                            // non-null object with the class's default field values.
                            OnlineRoomInfo onlineRoomInfo = new OnlineRoomInfo();
                            // Linear scan by room id; the first match wins.
                            for (OnlineRoomInfo onlineRoom : onlineRooms) {
                                if (onlineRoom.getRoomId() == chatRoomInfo.getRoom().getRoomId()) {
                                    onlineRoomInfo = onlineRoom;
                                    break;
                                }
                            }

                            joinChannel(chatRoomInfo, onlineRoomInfo);
                        } else {
                            progressDialog.cancel();
                            showToast(R.string.room_join_failed);
                        }
                    }
                });
    }

    /**
     * 加入频道
     *
     * @param chatRoom
     * @param onlineRoom
     */
    private void joinChannel(final ChatRoomInfo chatRoom, final OnlineRoomInfo onlineRoom) {
        // The channel name is the room id as decimal text, for example room 10086 joins channel
        // "10086".
        MyApplication.getInstance().getManager(AgoraManager.class)
                .joinChannel(chatRoom.getRoom().getRoomId() + "", "",
                        new IRtcEngineEventHandler() {
                            @Override
                            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                                super.onJoinChannelSuccess(channel, uid, elapsed);

                                progressDialog.cancel();

                                // The current user id decides both here and in submitMemberState
                                // whether the user is treated as the room's owner or as a member.
                                int userId = MyApplication.getInstance()
                                        .getManager(UserManager.class).getUser().getUserId();

                                // Anyone other than the room's owner enters with local audio muted
                                // and speakerphone off; for example room owner 42 and current user
                                // 42 skip this and keep the default audio state. After this the
                                // room screen is opened first, and the state report then runs on
                                // its own, with its outcome only logged.
                                if (chatRoom.getRoom().getUserId() != userId) {
                                    //静音
                                    MyApplication.getInstance()
                                            .getManager(AgoraManager.class)
                                            .muteLocalAudioStream(true);
                                    //关闭扬声器
                                    MyApplication.getInstance()
                                            .getManager(AgoraManager.class)
                                            .setEnableSpeakerphone(false);
                                }

                                //进入房间
                                toRoom(chatRoom, onlineRoom);
                                //上报成员状态
                                submitMemberState(chatRoom, onlineRoom);
                            }

                            // A join error dismisses the dialog and shows the failure message; no
                            // room screen is opened.
                            @Override
                            public void onError(int err) {
                                super.onError(err);
                                progressDialog.cancel();
                                Toast.makeText(getActivity(), getString(R.string.room_join_failed), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

    }

    /**
     * 提交成员状态
     *
     * @param chatRoom
     */
    private void submitMemberState(final ChatRoomInfo chatRoom,
                                   final OnlineRoomInfo onlineRoomInfo) {

        // The report is built from the current user's business card, so it waits on that lookup.
        final int userId = MyApplication.getInstance()
                .getManager(UserManager.class).getUser().getUserId();

        MyApplication.getInstance().getManager(BusinessCardManager.class)
                .getBusinessCard(userId, false,
                        new BusinessCardManager.GetBusinessCardStateChangeListener() {
                            @Override
                            public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                                // Without a business card nothing is submitted; the failure is
                                // only logged.
                                if (businessCard != null) {
                                    //提交
                                    if (chatRoom.getRoom().getUserId() == userId) {
                                        //提交房主
                                        RoomHostStateRequester requester = new RoomHostStateRequester(new OnResultListener<RoomHostStateInfo>() {
                                            @Override
                                            public void onResult(BaseResult baseResult, RoomHostStateInfo roomHostStateInfo) {
                                                // The outcome is only logged and does not affect the
                                                // room screen already opened.
                                                Logger.log(Log.VERBOSE, TAG + "报送房主状态" + (baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功" : "失败"));
                                            }
                                        });

                                        // Host report; the room type comes from the online entry,
                                        // which is the blank default when the room was not found
                                        // in the online list.
                                        RoomHostStateInfo info = new RoomHostStateInfo();
                                        info.setRoomId(chatRoom.getRoom().getRoomId());
                                        info.setActType(101);
                                        info.setRoomType(onlineRoomInfo.getRoomType());
                                        info.setNickName(businessCard.getNickName());
                                        info.setSex(businessCard.getSex());

                                        requester.roomHostStateInfo = info;
                                        requester.doPost();
                                    } else {
                                        //提交成员
                                        RoomMemberStateInfo roomMemberStateInfo = new RoomMemberStateInfo();
                                        // Member report, marking the user online with the attendee
                                        // role and an order id of 100.
                                        roomMemberStateInfo.setRoomId(chatRoom.getRoom().getRoomId());
                                        roomMemberStateInfo.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
                                        roomMemberStateInfo.seteUserId(businessCard.getUserId());
                                        roomMemberStateInfo.setNickName(businessCard.getNickName());
                                        roomMemberStateInfo.setSex(businessCard.getSex());
                                        roomMemberStateInfo.seteType(RoomMemberStateInfo.ETYPE_ATTEND);  //房间成员身份
                                        roomMemberStateInfo.setOrderId(100);

                                        RoomMemberStateRequester requester = new RoomMemberStateRequester(new OnResultListener<RoomMemberStateInfo>() {
                                            @Override
                                            public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                                                // As with the host report, the result is only
                                                // logged.
                                                Logger.log(Log.VERBOSE, TAG + "报送成员状态" + (baseResult.getResult() == OnResultListener.RESULT_SUCCESS ? "成功" : "失败"));
                                            }
                                        });

                                        requester.roomMemberStateInfo = roomMemberStateInfo;
                                        requester.doPost();
                                    }
                                } else {
                                    Logger.log(Log.VERBOSE, TAG+"报送成员状态拉取名片失败");
                                }
                            }
                        });
    }

    /**
     * 进入房间
     *
     * @param chatRoom
     */
    private void toRoom(ChatRoomInfo chatRoom, OnlineRoomInfo onlineRoom) {
        // Both room objects travel to RoomActivity as intent extras, so each must be storable in
        // an Intent (Serializable or Parcelable).
        Intent intent = new Intent(getActivity(), RoomActivity.class);
        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_CHATROOM, chatRoom);
        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_ONLINEROOM, onlineRoom);
        startActivity(intent);
    }


}
