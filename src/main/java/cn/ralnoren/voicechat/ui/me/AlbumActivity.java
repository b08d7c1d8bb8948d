/*
 * Shows one user's blog list under a header for the signed-in user, and keeps row counts in step
 * with the screens it opens. onCreate reads the user id from the intent, attaches the header, sets
 * up the adapter and then fetches the list. The adapter must exist before getBlogList runs,
 * because the fetch callback writes into it. A praise request updates its row in place. The
 * publish and detail screens report back through onActivityResult, which either refetches the
 * whole list or copies praise and comment counts onto the matching row.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.blog.GetBlogRequester;
import cn.ralnoren.voicechat.core.http.requester.blog.PraiseBlogRequester;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.find.BlogDetailActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.List;

/**
 * 相册
 */

public class AlbumActivity extends BaseActivity {

    /**
     * Intent extra key for the id of the user whose blogs are listed; it is read as an int and
     * falls back to 0 when absent.
     */
    public static final String EXTRA_DATA_USER_Id = AlbumActivity.class.getSimpleName() + ".extra_data_user_id";

    /**
     * Request code for the publish screen, matched in onActivityResult to trigger a full reload.
     */
    public static final int REQUESTER_CODE_PUBLISH_BLOG = 100;

    // UI组件
    @FindViewById(R.id.activity_album_listview)
    private PullRefreshView listView;
    /**
     * Built in code and added to the list as a header, not declared in the layout.
     */
    private AlbumHeaderView albumHeaderView;

    // 数据
    private AlbumAdapter adapter;
    private int userId;  // 显示的用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Injection must run after setContentView, because it fills listView from the inflated
        // layout, and initHeader and initAdapter both use listView.
        ViewInjecter.inject(this);

        // 初始化数据
        initData();

        // 初始化头部
        initHeader();

        // 初始化适配器
        initAdapter();

        // 获取列表显示数据
        getBlogList();
    }

    private void initData() {
        userId = getIntent().getIntExtra(EXTRA_DATA_USER_Id, 0);
    }

    private void initHeader() {
        albumHeaderView = new AlbumHeaderView(this);
        listView.addHeaderView(albumHeaderView);

        albumHeaderView.setOnPublishBtnClickListener(new AlbumHeaderView.OnPublishBtnClickListener() {
            @Override
            public void onPublishBtnClicked() {
                Intent intent = new Intent(AlbumActivity.this, AlbumPublishActivity.class);
                // The result comes back in onActivityResult, and only RESULT_OK triggers a reload.
                startActivityForResult(intent, REQUESTER_CODE_PUBLISH_BLOG);
            }
        });
    }

    private void initAdapter() {
        adapter = new AlbumAdapter(this);
        listView.setAdapter(adapter);

        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<BlogInfo>() {
            @Override
            public void onAdapterItemClick(int position, BlogInfo item) {
                Intent intent = new Intent(AlbumActivity.this, BlogDetailActivity.class);
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO, item);
                // The detail screen may change counts; on RESULT_OK, onActivityResult reads an
                // updated BlogInfo from the result under this same extra key.
                startActivityForResult(intent, BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL);
            }
        });

        adapter.setOnBlogItemOptionBtnClickListener(new AlbumAdapter.OnBlogItemOptionBtnClickListener() {
            @Override
            public void onReportBtnClicked(BlogInfo blogInfo) {

            }

            @Override
            public void onPraiseBtnClicked(BlogInfo blogInfo) {
                PraiseBlogRequester praiseBlogRequester = new PraiseBlogRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult result, Void data) {
                        // On success the row is found by matching the server's task id against
                        // blog ids, and only that row's praise count rises by one locally, with no
                        // refetch.
                        if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                            List<BlogInfo> blogInfos = adapter.getData();
                            for (BlogInfo blogInfo : blogInfos) {
                                // This loop variable shadows the clicked blogInfo, so the match
                                // uses result.getTaskId() and not the clicked item.
                                if (blogInfo.getBlogId().equals(result.getTaskId())) {
                                    blogInfo.setPraiseCount(blogInfo.getPraiseCount() + 1);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            showToast(R.string.me_praise_success);
                        } else if (result.getMsg() == -2) {
                            showToast(R.string.blog_repeat_praise);
                        } else {
                            showToast(R.string.operate_failed);
                        }
                    }
                });
                // The request fields are set after construction and before doPost sends the
                // request.
                praiseBlogRequester.blogId = blogInfo.getBlogId();
                praiseBlogRequester.doPost();
            }

            @Override
            public void onCommentBtnClicked(BlogInfo blogInfo) {
                Intent intent = new Intent(AlbumActivity.this, BlogDetailActivity.class);
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO, blogInfo);
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_IS_COMMENT, true);
                startActivityForResult(intent, BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL);
            }
        });
    }

    private void getBlogList() {
        // The dialog is cancelled in the callback whatever the outcome.
        final ProgressDialog dialog = createProgressDialog(getString(R.string.uploading_data));
        GetBlogRequester getBlogRequester = new GetBlogRequester(new OnResultListener<List<BlogInfo>>() {
            @Override
            public void onResult(BaseResult result, List<BlogInfo> data) {
                dialog.cancel();
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Replaces the whole list with the fetched data.
                    adapter.setData(data);
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
        getBlogRequester.toUserId = userId;
        getBlogRequester.doPost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTER_CODE_PUBLISH_BLOG) {
            if (resultCode == RESULT_OK) {
                // 重新获取列表
                getBlogList();
            }
        } else if (requestCode == BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL) {
            if (resultCode == RESULT_OK) {
                // Only praise and comment counts are copied, onto the row with the same blog id;
                // other fields of the returned object are ignored, and nothing changes if no row
                // matches.
                BlogInfo blogInfo = (BlogInfo) data.getSerializableExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO);
                List<BlogInfo> blogInfos = adapter.getData();
                for (BlogInfo info : blogInfos) {
                    if (info.getBlogId().equals(blogInfo.getBlogId())) {
                        info.setPraiseCount(blogInfo.getPraiseCount());
                        info.setCommentCount(blogInfo.getCommentCount());
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the profile of the user whose list is shown, not the author of any clicked row; the
     * public View-taking signature suits a click handler named from a layout.
     */
    public void detailClick(View view) {
        UserInfoActivity.startUserInfoActivity(this, userId);
    }

}
