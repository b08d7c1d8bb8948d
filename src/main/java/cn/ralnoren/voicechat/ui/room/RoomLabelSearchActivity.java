/*
 * Lets the user pick a room label and lists the rooms that match it. Labels are first drawn from
 * the database copy, then refreshed from the network using the token the database step hands back,
 * and each pass replaces all label views. Tapping a label posts a label search whose results
 * replace the list. Tapping a result enters that room through the room manager.
 */
package cn.ralnoren.voicechat.ui.room;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomSearchInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.room.RoomSearchRequester;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.LabelManager;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.LinearLineWrapLayout;

import java.util.List;

/**
 * 按房间标签搜索房间,点击结果进入房间
 */
public class RoomLabelSearchActivity extends BaseActivity {

    @FindViewById(R.id.activity_room_label_search_labels_llw)
    private LinearLineWrapLayout labelsLlw;
    @FindViewById(R.id.activity_room_label_search_listview)
    private ListView listView;
    @FindViewById(R.id.activity_room_label_search_empty_textview)
    private TextView emptyTv;

    /**
     * Holds the search results; while it has no rows the list shows emptyTv instead.
     */
    private RoomSearchAdapter adapter;

    @MyApplication.Manager
    private LabelManager labelManager;
    @MyApplication.Manager
    private RoomManager roomManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_label_search);
        ViewInjecter.inject(this);

        adapter = new RoomSearchAdapter(this);
        // The empty view is set before any search, so the empty text shows until the first results
        // arrive.
        listView.setEmptyView(emptyTv);
        listView.setAdapter(adapter);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RoomSearchInfo>() {
            @Override
            public void onAdapterItemClick(int position, RoomSearchInfo roomSearchInfo) {
                // The room id and type are copied from the tapped result into a room record for
                // the room manager.
                OnlineRoomInfo onlineRoom = new OnlineRoomInfo();
                onlineRoom.setRoomId(roomSearchInfo.getRoomId());
                onlineRoom.setRoomType(roomSearchInfo.getRoomType());
                roomManager.enterRoom(RoomLabelSearchActivity.this, onlineRoom);
            }
        });
        getLabelConfig();
    }

    private void getLabelConfig() {
        labelManager.getLabelConfigFromDB(new LabelManager.OnGetLabelConfigStateChangeListener() {
            @Override
            public void onGetLabelConfigStateChanged(String token, List<LabelConfigInfo> labelConfigInfos) {
                // An empty database list draws nothing, so no labels show until the network reply
                // arrives.
                if (labelConfigInfos.size() > 0) {
                    addLabels(labelConfigInfos);
                }
                // The network fetch starts inside the database callback because it needs that
                // callback's token; it runs even when the database copy is empty.
                labelManager.getLabelConfigFromNet(token, new OnResultListener<List<LabelConfigInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult, List<LabelConfigInfo> labelConfigInfos) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            // Success redraws the labels from the network copy; a failure keeps
                            // any database labels on screen and shows a toast.
                            addLabels(labelConfigInfos);
                        } else {
                            showToast("数据加载失败,请重试!");
                        }
                    }
                });
            }
        });
    }

    private void addLabels(List<LabelConfigInfo> labelConfigInfos) {
        // Clearing first means the second pass replaces the labels instead of adding duplicates.
        labelsLlw.removeAllViews();
        // The loop variable is final so each label's click listener captures its own label id.
        for (final LabelConfigInfo info : labelConfigInfos) {
            // Inflating without a parent drops the layout root's own layout parameters, so addView
            // gives each label the container's defaults.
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
                // Results replace the list on success; on failure the previous results stay and a
                // toast shows.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    adapter.setData(roomSearchInfos);
                } else {
                    showToast("数据加载失败,请重试!");
                }
            }
        });
        // The search is sent as a label-type query with the label id as a string key, so label 5
        // is sent as "5".
        requester.type = RoomSearchRequester.TYPE_ROOM_LABEL;
        requester.key = labelId + "";
        requester.doPost();
    }
}
