/*
 * Shows one ranking list for one kind and one period, both read from its arguments. When its view
 * is created it injects views, builds the row adapter, adds a header for the top three, then sends
 * one request: the wealth requester for the wealth kind, the charm requester otherwise. On success
 * the result is split so the first three entries fill the header and the rest fill the list. A
 * non-success result leaves both as they were.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.RankInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.CharmRankRequester;
import cn.ralnoren.voicechat.core.http.requester.business.WealthRankRequester;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
    public static final String TAG = RankFragment.class.getSimpleName();
    /**
     * Both keys are built from OnlineChatFrindFragment's name. RankActivity writes the arguments
     * with these same constants, so the keys still match.
     */
    public static final String EXTRA_DATA_TYPE = OnlineChatFrindFragment.class.getCanonicalName() + ".extra_data_type";
    public static final String EXTRA_DATA_RANK_TYPE = OnlineChatFrindFragment.class.getCanonicalName() + ".extra_data_rank_type";

    @FindViewById(R.id.fragment_rank_listview)
    private PullRefreshView listView;
    private RankAdapter adapter;
    private RankHeaderView headerView;
    private int type;
    private int rankType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        // These steps depend on each other. Injection sets listView, and initData sets type and
        // rankType, which the adapter and the request use. The header must exist before
        // getRankList, because its callback fills the header.
        ViewInjecter.inject(this, rootView);
        initData();
        initAdapter();
        initHeaderView();
        getRankList();
        return rootView;
    }

    private void initData() {
        // getArguments() must be non-null, and RankActivity always sets a Bundle with both ints. A
        // missing key reads as 0.
        type = getArguments().getInt(EXTRA_DATA_TYPE);
        rankType = getArguments().getInt(EXTRA_DATA_RANK_TYPE);
        Logger.log(Log.WARN, TAG + "->initData()->type:" + type + ", rankType:" + rankType);
    }

    private void initHeaderView() {
        headerView = new RankHeaderView(getActivity());
        listView.addHeaderView(headerView);
    }

    private void initAdapter() {
        adapter = new RankAdapter(getActivity());
        adapter.setType(type);
        listView.setAdapter(adapter);
        // Tapping a list row opens the profile of that row's user.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<RankInfo>() {
            @Override
            public void onAdapterItemClick(int position, RankInfo data) {
                UserInfoActivity.startUserInfoActivity(getActivity(), data.getUserId());
            }
        });
    }

    private void getRankList() {
        if (type == RankActivity.RANK_TYPE_WEALTH) {
            WealthRankRequester requester = new WealthRankRequester(new OnResultListener<List<RankInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<RankInfo> data) {
                    // Split example: with 10 entries, the header gets indices 0 to 2 and the
                    // adapter gets the 7 entries at 3 to 9, shown as ranks 4 to 10. With 3 or
                    // fewer entries, all go to the header and the adapter receives an empty list.
                    // The sublists are views over data, not copies.
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        List<RankInfo> gscList = new ArrayList<>();
                        List<RankInfo> otherList = new ArrayList<>();
                        if (data.size() > 3) {
                            gscList = data.subList(0, 3);
                            otherList = data.subList(3, data.size());
                        } else {
                            gscList = data;
                        }
                        headerView.fullData(type, gscList);
                        adapter.setData(otherList);
                    }
                }
            });
            // rankType must be set on the requester before doPost sends it; it carries the period
            // code from the arguments.
            requester.rankType = rankType;
            requester.doPost();
        } else {
            CharmRankRequester requester = new CharmRankRequester(new OnResultListener<List<RankInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<RankInfo> data) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        List<RankInfo> gscList = new ArrayList<>();
                        List<RankInfo> otherList = new ArrayList<>();
                        if (data.size() > 3) {
                            gscList = data.subList(0, 3);
                            otherList = data.subList(3, data.size());
                        } else {
                            gscList = data;
                        }
                        headerView.fullData(type, gscList);
                        adapter.setData(otherList);
                    }
                }
            });
            requester.rankType = rankType;
            requester.doPost();
        }
    }
}
