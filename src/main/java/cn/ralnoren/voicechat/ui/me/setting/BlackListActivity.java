/*
 * Shows the current user's blocked users as a list. On creation it injects views, sets up an
 * adapter whose row clicks open that user's profile, then requests the blocked user ids once and
 * hands them to the adapter. A progress dialog covers the request and is cancelled inside the
 * result callback whatever the outcome. On a failed result only a toast is shown.
 */
package cn.ralnoren.voicechat.ui.me.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetBlackRequester;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.List;

public class BlackListActivity extends BaseActivity {

    private final String TAG = BlackListActivity.class.getSimpleName();

    @FindViewById(R.id.activity_black_list_listview)
    private ListView listView;

    private BlackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        // Injection must follow setContentView so the annotated field finds its view in the
        // inflated layout, and must precede initAdapter, which uses listView.
        ViewInjecter.inject(this);

        // The adapter is created before the request starts, so the callback always has a non-null
        // adapter to fill.
        initAdapter();
        getBlackList();
    }

    private void initAdapter() {
        adapter = new BlackListAdapter(this);
        listView.setAdapter(adapter);
        // The item type is Integer because each row holds a user id, which the click passes
        // straight to the profile screen.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<Integer>() {
            @Override
            public void onAdapterItemClick(int index, Integer userId) {
                UserInfoActivity.startUserInfoActivity(BlackListActivity.this, userId);
            }
        });
    }

    private void getBlackList() {
        // Declared final so the anonymous callback can cancel it when the result arrives.
        final ProgressDialog progressDialog = createProgressDialog("数据加载中...");
        GetBlackRequester requester = new GetBlackRequester(new OnResultListener<List<Integer>>() {
            @Override
            public void onResult(BaseResult baseResult, List<Integer> blackUserIds) {
                Logger.logI(Log.ERROR, TAG + "->getBlackList()->baseResult:" + baseResult + ", blackUserIds:" + blackUserIds);
                // Only a success code replaces the adapter data; any other result leaves it as it
                // was.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    adapter.setData(blackUserIds);
                } else {
                    showToast("获取数据失败,请重试!");
                }
                // Placed after both branches so the dialog closes on failure as well as success.
                progressDialog.cancel();
            }
        });
        requester.doPost();
    }

}
