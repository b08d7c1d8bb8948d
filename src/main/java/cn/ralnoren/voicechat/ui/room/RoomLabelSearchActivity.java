package cn.ralnoren.voicechat.ui.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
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
import cn.ralnoren.voicechat.core.manager.user.LabelManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.LinearLineWrapLayout;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 按房间标签搜索房间,点击结果进入房间
 */
public class RoomLabelSearchActivity extends BaseActivity {
    private final String TAG = RoomLabelSearchActivity.class.getSimpleName();

    @FindViewById(R.id.activity_room_label_search_labels_llw)
    private LinearLineWrapLayout labelsLlw;
    @FindViewById(R.id.activity_room_label_search_listview)
    private ListView listView;
    @FindViewById(R.id.activity_room_label_search_empty_textview)
    private TextView emptyTv;

    private RoomSearchAdapter adapter;

    @MyApplication.Manager
    private LabelManager labelManager;
    @MyApplication.Manager
    private RoomManager roomManager;
    @MyApplication.Manager
    private AgoraManager agoraManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_label_search);
        ViewInjecter.inject(this);

        adapter = new RoomSearchAdapter(this);
        listView.setEmptyView(emptyTv);
        listView.setAdapter(adapter);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RoomSearchInfo>() {
            @Override
            public void onAdapterItemClick(int position, RoomSearchInfo roomSearchInfo) {
                joinRoom(roomSearchInfo);
            }
        });
        getLabelConfig();
    }

    private void getLabelConfig() {
        labelManager.getLabelConfigFromDB(new LabelManager.OnGetLabelConfigStateChangeListener() {
            @Override
            public void onGetLabelConfigStateChanged(String token, List<LabelConfigInfo> labelConfigInfos) {
                addLabels(labelConfigInfos);
                labelManager.getLabelConfigFromNet(token, new OnResultListener<List<LabelConfigInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult, List<LabelConfigInfo> labelConfigInfos) {
                        if (baseResult.getResult() == 0) {
                            addLabels(labelConfigInfos);
                        }
                    }
                });
            }
        });
    }

    private void addLabels(List<LabelConfigInfo> labelConfigInfos) {
        labelsLlw.removeAllViews();
        for (final LabelConfigInfo info : labelConfigInfos) {
            View view = getLayoutInflater().inflate(R.layout.layout_label, null);
            TextView labelNameTv = (TextView) view.findViewById(R.id.layout_label_textview);
            labelNameTv.setText(info.getLabelTitle());
            labelNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(info.getLabelId());
                }
            });
            labelsLlw.addView(view);
        }
    }

    private void search(int labelId) {
        RoomSearchRequester requester = new RoomSearchRequester(new OnResultListener<List<RoomSearchInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<RoomSearchInfo> roomSearchInfos) {
                if (baseResult.getResult() == 0) {
                    adapter.setData(roomSearchInfos);
                } else {
                    showToast("数据加载失败,请重试!");
                }
            }
        });
        requester.type = RoomSearchRequester.TYPE_ROOM_LABEL;
        requester.key = labelId + "";
        requester.doPost();
    }

    /**
     * 获取房间信息,加入频道后进入房间并上报状态
     */
    private void joinRoom(final RoomSearchInfo roomSearchInfo) {
        final ProgressDialog progressDialog = createProgressDialog("正在进入,请稍候...");
        roomManager.getRoomInfoFromNet(roomSearchInfo.getRoomId(), "0", new OnResultListener<ChatRoomInfo>() {
            @Override
            public void onResult(BaseResult baseResult, final ChatRoomInfo chatRoom) {
                if (baseResult.getResult() != 0) {
                    progressDialog.cancel();
                    showToast(R.string.room_join_failed);
                    return;
                }
                agoraManager.joinChannel(chatRoom.getRoom().getRoomId() + "", "", new IRtcEngineEventHandler() {
                    @Override
                    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                        super.onJoinChannelSuccess(channel, uid, elapsed);
                        progressDialog.cancel();
                        BusinessCard businessCard = businessCardManager.getBusinessCard();
                        if (chatRoom.getRoom().getUserId() != businessCard.getUserId()) {
                            agoraManager.muteLocalAudioStream(true);
                            agoraManager.setEnableSpeakerphone(false);
                        }

                        OnlineRoomInfo onlineRoom = new OnlineRoomInfo();
                        onlineRoom.setRoomId(roomSearchInfo.getRoomId());
                        onlineRoom.setRoomType(roomSearchInfo.getRoomType());
                        onlineRoom.setOnlineCount(roomSearchInfo.getOnlineCount());
                        Intent intent = new Intent(RoomLabelSearchActivity.this, RoomActivity.class);
                        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_CHATROOM, chatRoom);
                        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_ONLINEROOM, onlineRoom);
                        startActivity(intent);

                        submitState(chatRoom, onlineRoom, businessCard);
                    }

                    @Override
                    public void onError(int err) {
                        super.onError(err);
                        progressDialog.cancel();
                        showToast(R.string.room_join_failed);
                    }
                });
            }
        });
    }

    private void submitState(ChatRoomInfo chatRoom, OnlineRoomInfo onlineRoom, BusinessCard businessCard) {
        if (chatRoom.getRoom().getUserId() == businessCard.getUserId()) {
            RoomHostStateInfo info = new RoomHostStateInfo();
            info.setRoomId(chatRoom.getRoom().getRoomId());
            info.setActType(101);
            info.setRoomType(onlineRoom.getRoomType());
            info.setNickName(businessCard.getNickName());
            info.setSex(businessCard.getSex());
            RoomHostStateRequester requester = new RoomHostStateRequester(new OnResultListener<RoomHostStateInfo>() {
                @Override
                public void onResult(BaseResult baseResult, RoomHostStateInfo roomHostStateInfo) {
                    Logger.log(2, TAG + "报送房主状态" + (baseResult.getResult() == 0 ? "成功" : "失败"));
                }
            });
            requester.roomHostStateInfo = info;
            requester.doPost();
        } else {
            RoomMemberStateInfo info = new RoomMemberStateInfo();
            info.setRoomId(chatRoom.getRoom().getRoomId());
            info.setActType(101);
            info.seteUserId(businessCard.getUserId());
            info.setNickName(businessCard.getNickName());
            info.setSex(businessCard.getSex());
            info.seteType(2);
            info.setOrderId(100);
            RoomMemberStateRequester requester = new RoomMemberStateRequester(new OnResultListener<RoomMemberStateInfo>() {
                @Override
                public void onResult(BaseResult baseResult, RoomMemberStateInfo roomMemberStateInfo) {
                    Logger.log(2, TAG + "报送成员状态" + (baseResult.getResult() == 0 ? "成功" : "失败"));
                }
            });
            requester.roomMemberStateInfo = info;
            requester.doPost();
        }
    }
}
