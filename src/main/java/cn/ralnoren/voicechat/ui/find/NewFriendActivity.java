/*
 * Lists the friends returned by one friend request, made when the screen is created. Views are
 * bound by annotation injection right after setContentView, then the adapter is attached with an
 * empty-state text that shows while it has no rows. A successful reply replaces the adapter's
 * data, and a failed one only shows a toast. Tapping a row opens the user info screen for that
 * friend's target user id.
 */
package cn.ralnoren.voicechat.ui.find;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetFriendRequester;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.List;

/**
 * 新的朋友:最近添加的好友在前
 */
public class NewFriendActivity extends BaseActivity {

    @FindViewById(R.id.activity_new_friend_listview)
    private ListView listView;
    @FindViewById(R.id.activity_new_friend_empty_textview)
    private TextView emptyTv;

    private FriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Runs after setContentView so the annotated ids exist in the inflated layout.
        ViewInjecter.inject(this);

        adapter = new FriendsAdapter(this);
        listView.setAdapter(adapter);
        // The empty view stays visible while the adapter has no rows, including while the request
        // is pending.
        listView.setEmptyView(emptyTv);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<FriendInfo>() {
            @Override
            public void onAdapterItemClick(int position, FriendInfo friendInfo) {
                // Uses the target user id of the tapped entry, not the id of the current user.
                UserInfoActivity.startUserInfoActivity(NewFriendActivity.this, friendInfo.getToUserId());
            }
        });
        getFriends();
    }

    private void getFriends() {
        GetFriendRequester requester = new GetFriendRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult result, List<FriendInfo> friendInfos) {
                // On success friendInfos replaces the whole list; a failure leaves the list as it
                // was.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    adapter.setData(friendInfos);
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
        // doPost collects params synchronously, so tokenDt must be set before it; "0" is sent on
        // every call.
        requester.tokenDt = "0";
        requester.doPost();
    }
}
