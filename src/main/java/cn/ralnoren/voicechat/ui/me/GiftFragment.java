/*
 * Shows the gifts a user has received or sent, picked by the type argument, as a grid of per-gift
 * totals above a paged list of gift records. Totals are drawn first from the local database and
 * then redrawn from the network. The list loads its first page at creation and on pull-down, and
 * loads further pages on load-more. Every request keys on the current user's id from the user
 * manager. The adapter must exist before the first page arrives, which is why onCreateView builds
 * it before starting the list.
 */
package cn.ralnoren.voicechat.ui.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.GiftPageInfo;
import cn.ralnoren.voicechat.core.http.entity.user.GiftInfo;
import cn.ralnoren.voicechat.core.http.entity.user.GroupGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.MyRecvGiftRequester;
import cn.ralnoren.voicechat.core.http.requester.business.MySendGiftRequester;
import cn.ralnoren.voicechat.core.manager.business.GiftManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.view.listview.OnLoadMoreListener;
import cn.ralnoren.voicechat.library.view.listview.OnPullRefreshListener;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.util.GiftUtil;

import java.util.List;

public class GiftFragment extends BaseFragment {

    /**
     * Values for EXTRA_DATA_TYPE; any value other than TYPE_RECV is handled as the sent view.
     */
    public static final int TYPE_RECV = 0;
    public static final int TYPE_SEND = 1;

    /**
     * Argument key for the view type; a missing key reads as 0, which is TYPE_RECV.
     */
    public static final String EXTRA_DATA_TYPE = GiftFragment.class.getCanonicalName() + ".extra_data_type";

    @MyApplication.Manager
    private GiftManager giftManager;

    @MyApplication.Manager
    private UserManager userManager;

    /**
     * Read once from the arguments in initData; every load path branches on it.
     */
    private int type;

    @FindViewById(R.id.fragment_gift_type_layout)
    private LinearLayout giftGridLl;

    @FindViewById(R.id.fragment_gift_listview)
    private PullRefreshView listView;

    @FindViewById(R.id.fragment_gift_empty)
    private ImageView emptyIv;

    private GiftAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, null, false);
        // Fields are bound before any helper below touches the views.
        ViewInjecter.inject(this, view);
        // type has to be read first, because getGroupGift and the first-page load both branch on
        // it.
        initData();
        initAdapter();
        getGroupGift();
        initPullRefreshView();
        return view;
    }

    private void initData() {
        type = getArguments().getInt(EXTRA_DATA_TYPE, 0);
    }

    //初始化礼物列表适配器
    private void initAdapter() {
        adapter = new GiftAdapter(getActivity());
        listView.setEmptyView(emptyIv);
        listView.setAdapter(adapter);
    }

    //获取礼物信息
    private void getGroupGift() {
        // The cached totals are shown first, and only then is the network asked, so a cached grid
        // appears at once and is later replaced.
        giftManager.getGiftFromDB(userManager.getUser().getUserId(), new GiftManager.OnGetGiftStateChangeListener() {
            @Override
            public void onGetGiftStateChanged(GroupGiftInfo groupGiftInfo) {
                // A null cache result skips drawing but still goes on to the network request
                // below.
                if (null != groupGiftInfo) {
                    if (type == TYPE_RECV) {
                        displayGiftGrid(groupGiftInfo.getRecvList());
                    } else {
                        displayGiftGrid(groupGiftInfo.getSendList());
                    }
                }
                giftManager.getGiftFromNet(userManager.getUser().getUserId(), new OnResultListener<GroupGiftInfo>() {
                    @Override
                    public void onResult(BaseResult baseResult, GroupGiftInfo groupGiftInfo) {
                        // On success the network totals replace whatever the cache drew, because
                        // displayGiftGrid clears the grid first.
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            if (type == TYPE_RECV) {
                                displayGiftGrid(groupGiftInfo.getRecvList());
                            } else {
                                displayGiftGrid(groupGiftInfo.getSendList());
                            }
                        } else if (isAdded()) {
                            showToast(R.string.upload_failed);
                        }
                    }
                });
            }
        });
    }

    //根据收送列表,显示送礼清单
    private void displayGiftGrid(List<GiftInfo> giftInfos) {
        // Exits on a null or empty list, leaving any earlier grid as it was, and exits when the
        // fragment is detached, since getActivity is used below.
        if (null == giftInfos || giftInfos.size() == 0 || !isAdded())
            return;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int dividerWidth = dipToPx(15);
        // Splits the screen width into four square cells with five divider widths reserved; for
        // example, 1080 px wide with a 45 px divider gives (1080 - 225) / 4 = 213 px, with integer
        // division dropping the remainder.
        int itemWidth = (width - dividerWidth * 5) / 4;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        // Only the right margin is set on each cell, so four cells account for four of the five
        // reserved dividers.
        itemParams.rightMargin = dividerWidth;
        giftGridLl.removeAllViews();
        for (GiftInfo info : giftInfos) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_gift_grid, null);
            ImageView iconIv = (ImageView) view.findViewById(R.id.item_gift_grid_icon);
            TextView nameTv = (TextView) view.findViewById(R.id.item_gift_grid_num);
            iconIv.setImageResource(GiftUtil.getGiftIconResource(info.getGiftId()));
            // The count is turned into a string before setText, so it is not read as a string
            // resource id.
            nameTv.setText(info.getGiftCount() + "");
            giftGridLl.addView(view, itemParams);
        }
    }

    private void initPullRefreshView() {
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                getFirstPagePageGift();
            }
        });

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                getMorePageGift();
            }
        });

        // Shows the refreshing state by hand, because the first page is requested directly on the
        // next line rather than by a pull gesture.
        listView.startPullRefresh();
        getFirstPagePageGift();
    }

    //获取接收礼物第一页
    private void getFirstPagePageGift() {
        if (type == TYPE_RECV) {
            MyRecvGiftRequester myRecvGiftRequester = new MyRecvGiftRequester(new OnResultListener<List<GiftPageInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<GiftPageInfo> giftPageInfos) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        adapter.setData(giftPageInfos);
                        // Load-more is switched off when the first page comes back empty.
                        listView.setLoadMoreEnable(giftPageInfos.size() != 0);
                    }
                    // Runs on failure too, so the refresh indicator always stops.
                    listView.stopPullRefresh();
                }
            });
            myRecvGiftRequester.toUserId = userManager.getUser().getUserId();
            // Index 0 asks for the start of the list; getMorePageGift passes the number of rows
            // already loaded instead.
            myRecvGiftRequester.pIndex = 0;
            myRecvGiftRequester.doPost();
        } else {//获取送出礼物的第一页
            MySendGiftRequester mySendGiftRequester = new MySendGiftRequester(new OnResultListener<List<GiftPageInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<GiftPageInfo> giftPageInfos) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        adapter.setData(giftPageInfos);
                        listView.setLoadMoreEnable(giftPageInfos.size() != 0);
                    }
                    listView.stopPullRefresh();
                }
            });
            mySendGiftRequester.toUserId = userManager.getUser().getUserId();
            mySendGiftRequester.pIndex = 0;
            mySendGiftRequester.doPost();
        }
    }

    //加载更多接收礼物列表数据

    private void getMorePageGift() {
        if (type == TYPE_RECV) {
            MyRecvGiftRequester myRecvGiftRequester = new MyRecvGiftRequester(new OnResultListener<List<GiftPageInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<GiftPageInfo> giftPageInfos) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        // An empty page means the end of the list, so load-more is turned off
                        // rather than appending nothing.
                        if (giftPageInfos.size() == 0) {
                            listView.setLoadMoreEnable(false);
                        } else
                            adapter.addData(giftPageInfos);
                    }
                    // The load-more indicator stops whether or not the request succeeded.
                    listView.stopLoadMore();
                }
            });
            myRecvGiftRequester.toUserId = userManager.getUser().getUserId();
            // The offset equals the rows already shown; for example, after 20 records the next
            // request starts at 20.
            myRecvGiftRequester.pIndex = adapter.getCount();
            myRecvGiftRequester.doPost();
        } else {
            MySendGiftRequester mySendGiftRequester = new MySendGiftRequester(new OnResultListener<List<GiftPageInfo>>() {
                @Override
                public void onResult(BaseResult baseResult, List<GiftPageInfo> giftPageInfos) {
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                        if (giftPageInfos.size() == 0) {
                            listView.setLoadMoreEnable(false);
                        } else
                            adapter.addData(giftPageInfos);
                    }
                    listView.stopLoadMore();
                }
            });
            mySendGiftRequester.toUserId = userManager.getUser().getUserId();
            // Same offset rule as the received branch: the next page starts after the rows the
            // adapter already holds.
            mySendGiftRequester.pIndex = adapter.getCount();
            mySendGiftRequester.doPost();
        }
    }
}
