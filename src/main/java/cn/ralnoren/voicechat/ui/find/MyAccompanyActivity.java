/*
 * Shows the signed-in user's accompany records in a pull-refresh list, and marks the entries whose
 * user is also a friend. onCreate injects the views, wires the empty image and the adapter, then
 * starts a two-step load. getAllFriends fetches the friend list and gives the adapter a map keyed
 * by target user id. Only when that succeeds does getAccompanyList fetch the records for the
 * current user. One progress dialog spans both requests, and whichever step ends the chain cancels
 * it.
 */
package cn.ralnoren.voicechat.ui.find;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.AccompanyInfo;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.AccompanyListRequester;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @FileName MyAccompanyActivity.java
 * @Description
 *
 *              我的陪伴 我陪别人，别人陪我
 *
 */
public class MyAccompanyActivity extends BaseActivity {

	private final String TAG = MyAccompanyActivity.class.getSimpleName();
	@FindViewById(R.id.activity_my_accompany_listview)
	private PullRefreshView listView;
	@FindViewById(R.id.activity_my_accompany_empty_imageview)
	private ImageView emptyIv;
	private MyAccompanyAdapter adapter;
	private ProgressDialog progressDialog;
	
	@MyApplication.Manager
	private UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_accompany);

		// Injection must run before initView and initAdapter, because both use the annotated
		// fields, which stay null until it runs.
		ViewInjecter.inject(this);
		initView();
		initAdapter();
		getAllFriends();
	}

	private void initView() {
		// The list shows this image instead of rows while the adapter has no data.
		listView.setEmptyView(emptyIv);
	}

	private void initAdapter() {
		adapter = new MyAccompanyAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnAdapterItemClickListener(
				new SimpleBaseAdapter.OnAdapterItemClickListener<AccompanyInfo>() {
			@Override
			public void onAdapterItemClick(int position, AccompanyInfo accompanyInfo) {
				// Tapping a row opens the profile of the user named in that accompany record.
				UserInfoActivity.startUserInfoActivity(MyAccompanyActivity.this, accompanyInfo.getUserId());
			}
		});
	}

	private void getAllFriends() {
		// The dialog stays open across both requests. It is cancelled in the failure branch below,
		// or at the end of getAccompanyList once the second request returns.
		progressDialog = createProgressDialog("数据加载中...");
		GetFriendRequester requester = new GetFriendRequester(new OnResultListener<List<FriendInfo>>() {
			@Override
			public void onResult(BaseResult baseResult, List<FriendInfo> friendInfos) {

				Logger.log(Log.WARN, TAG + "->getAllFriends()->friendInfos:" + friendInfos);
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
					// The map is keyed by getToUserId so the adapter can look up each record's
					// user id. If two friends share a target id, the later entry overwrites the
					// earlier one.
					Map<Integer, FriendInfo> friendMap = new HashMap<>();
					for(FriendInfo friendInfo : friendInfos) {
						friendMap.put(friendInfo.getToUserId(), friendInfo);
					}
					// The map is handed over before the accompany list is requested. Rows bound
					// after setData then already see each user's friend status.
					adapter.setFriendInfoMap(friendMap);
					getAccompanyList();
				} else
				{
					showToast("加载数据失败!");
					progressDialog.cancel();
				}
			}
		});
		requester.tokenDt = "0";
		requester.doPost();
	}

	private void getAccompanyList() {
		AccompanyListRequester requester = new AccompanyListRequester(new OnResultListener<List<AccompanyInfo>>()
		{
			@Override
			public void onResult(BaseResult baseResult, List<AccompanyInfo> accompanyInfos)
			{
				Logger.logI(Log.ERROR, TAG + "->getAccompanyList()->baseResult:" + baseResult
						+ ", accompanyInfos:" + accompanyInfos);
				if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS)
				{
					// On an empty result the adapter's data is left as it was, and only the empty
					// image is shown.
					if(accompanyInfos.size() == 0)
					{
						emptyIv.setVisibility(View.VISIBLE);
					}
					else
					{
						emptyIv.setVisibility(View.GONE);
						adapter.setData(accompanyInfos);
					}
				}
				else
				{
					MyAccompanyActivity.this.showToast("加载数据失败!");
				}
				// Runs after both success and failure, closing the dialog opened in getAllFriends.
				progressDialog.cancel();
			}
		});
		// Records are requested for the signed-in user, read from the injected UserManager.
		requester.toUserId = userManager.getUser().getUserId();
		requester.doPost();
	}
}
