/*
 * Lists online members of one type, given by the EXTRA_DATA_FRIEND_TYPE argument, in a
 * pull-refresh list with an empty-state image. onCreateView reads the type, attaches the adapter
 * and starts a first refresh. Each pull-down makes the same OnlineListRequester call. Its result
 * replaces the adapter data, shows either the list or the empty image, and stops the refresh
 * indicator. Load-more is registered but does nothing.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineMemberInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.OnlineListRequester;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.OnLoadMoreListener;
import cn.ralnoren.voicechat.library.view.listview.OnPullRefreshListener;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.List;

/**
 *
 * @FileName OnlineChatFrindFragment.java
 */
public class OnlineChatFrindFragment extends BaseFragment
{

	private final String TAG = OnlineChatFrindFragment.class.getSimpleName();

	@FindViewById(R.id.fragment_online_chat_friend_listview)
	private PullRefreshView listView;
	private OnlineChatFriendAdapter adapter;
	@FindViewById(R.id.fragment_online_chat_friend_empty)
	private ImageView emptyIv;
	/**
	 * The key is built from the canonical class name. The hosting activity writes the type under
	 * this key.
	 */
	public static final String EXTRA_DATA_FRIEND_TYPE = OnlineChatFrindFragment.class.getCanonicalName() + ".extra_data_friend_type";
	/**
	 * Read on each view creation and sent as userType with every request.
	 */
	private int friendType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_online_chat_friend, container, false);
		ViewInjecter.inject(this, view);
		// Arguments are required here. OnlineChatFriendsActivity sets them for each page.
		friendType = getArguments().getInt(EXTRA_DATA_FRIEND_TYPE);
		Logger.log(Log.INFO, TAG + "->onCreate()->friendType:" + friendType);
		setAdapter();
		initPullRefreshView();
		return view;
	}

	private void setAdapter() {
		// The adapter gets the host activity as its context and later uses it to start the message
		// screen.
		adapter = new OnlineChatFriendAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setOnAdapterItemClickListener(
				new SimpleBaseAdapter.OnAdapterItemClickListener<OnlineMemberInfo>() {
			@Override
			public void onAdapterItemClick(int position, OnlineMemberInfo onlineMemberInfo) {
				// Tapping a row opens that member's profile.
				UserInfoActivity.startUserInfoActivity(getActivity(), onlineMemberInfo.getUserId());
			}
		});
	}

	private void initPullRefreshView() {
		listView.setOnPullRefreshListener(new OnPullRefreshListener() {
			@Override
			public void onPullDownRefresh(PullRefreshView pullRefreshView) {
				getOnlineChatFriends();
			}
		});
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(PullRefreshView pullRefreshView) {
				// no paging: loading more does nothing
			}
		});
		// Shows the refresh indicator and loads at once, so the first fetch happens without a
		// pull. The result callback stops the indicator.
		listView.startPullRefresh();
		getOnlineChatFriends();
	}

	private void getOnlineChatFriends() {
		OnlineListRequester requester = new OnlineListRequester(new OnResultListener<List<OnlineMemberInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<OnlineMemberInfo> onlineMemberInfos) {
				if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					// Data is set even when the result is empty, so an empty result clears old
					// rows.
					adapter.setData(onlineMemberInfos);
					if(onlineMemberInfos.size()==0){
						// The list is hidden as well as the empty image being shown, so only one
						// of the two is ever visible after a success.
						listView.setVisibility(View.GONE);
						emptyIv.setVisibility(View.VISIBLE);
					}else {
						emptyIv.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure the existing rows stay, and the upload_failed string is shown.
					showToast(R.string.upload_failed);
				}
				// Runs on both paths, ending a refresh started either by startPullRefresh or by a
				// pull.
				listView.stopPullRefresh();
			}
		});
		requester.userType = friendType;
		requester.loginDt = "0";
		requester.doPost();
	}
}
