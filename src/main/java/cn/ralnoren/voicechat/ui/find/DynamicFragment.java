/*
 * Shows a pull-to-refresh list of blog posts of one type, chosen by an int argument, and lets the
 * user open, praise or comment on each post. The first page is drawn from the local database and
 * then replaced by the network result. Later pages are appended, using the insert time of the last
 * loaded post as a cursor. A successful praise bumps the matching post's count in place, and
 * counts changed on the detail screen are copied back in onActivityResult when it returns
 * RESULT_OK.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.blog.PraiseBlogRequester;
import cn.ralnoren.voicechat.core.manager.blog.BlogManager;
import cn.ralnoren.voicechat.library.view.listview.OnLoadMoreListener;
import cn.ralnoren.voicechat.library.view.listview.OnPullRefreshListener;
import cn.ralnoren.voicechat.library.view.listview.PullRefreshView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.me.AlbumAdapter;

import java.util.List;

public class DynamicFragment extends BaseFragment {
    /**
     * Argument key for the blog type; the fragment must be created with an arguments bundle, since
     * onCreateView reads it without a null check.
     */
    public static final String EXTRA_DATA_DYNAMIC_TYPE = DynamicFragment.class.getCanonicalName() + ".extra_data_dynamic_type";

    @FindViewById(R.id.fragment_dynamic_listview)
    private PullRefreshView dynamicPrv;
    @FindViewById(R.id.fragment_dynamic_empty_imageview)
    private ImageView emptyIv;

    /**
     * Not assigned anywhere in this class; it comes through the Manager annotation and must be set
     * before the first page load runs.
     */
    @MyApplication.Manager
    private BlogManager blogManager;
    private AlbumAdapter adapter;
    private int dynamicType;
    /**
     * Paging cursor: the insert time of the last post loaded so far, sent with each load-more
     * request. It starts at "0", the same value the first-page request sends, and is updated after
     * each non-empty network page.
     */
    private String insertDt = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // Injection must run before initAdapter and initPullRefreshView, which both use
        // dynamicPrv, and before any load touches emptyIv.
        ViewInjecter.inject(this, view);
        // Bundle.getInt yields 0 when the key is absent, while a null arguments bundle would throw
        // here.
        dynamicType = getArguments().getInt(EXTRA_DATA_DYNAMIC_TYPE);
        // The adapter is created before the refresh view is set up because the first page load
        // started there writes into it.
        initAdapter();
        initPullRefreshView();
        return view;
    }

    private void initAdapter() {
        adapter = new AlbumAdapter(getActivity());
        dynamicPrv.setAdapter(adapter);
        // Tapping a row opens the detail screen for a result, so praise and comment counts changed
        // there come back through onActivityResult.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<BlogInfo>() {
            @Override
            public void onAdapterItemClick(int position, BlogInfo data) {
                Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO, data);
                startActivityForResult(intent, BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL);
            }
        });
        adapter.setOnBlogItemOptionBtnClickListener(new AlbumAdapter.OnBlogItemOptionBtnClickListener() {
            @Override
            public void onReportBtnClicked(BlogInfo data) {

            }

            @Override
            public void onPraiseBtnClicked(final BlogInfo data) {
                //点赞
                PraiseBlogRequester praiseBlogRequester = new PraiseBlogRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult result, Void data) {
                        if(result.getResult() == OnResultListener.RESULT_SUCCESS ) {
                            //在adpter中的数据中，找到点赞成功的，数量加1，然后通知adapter刷新
                            for(BlogInfo info : adapter.getData())
                                if(info.getBlogId().equals(result.getTaskId())) {
                                    info.setPraiseCount(info.getPraiseCount() + 1);
                                    break;
                                }
                            adapter.notifyDataSetChanged();
                            showToast(R.string.me_praise_success);
                        } else {
                            // A message code of -2 selects the repeat-praise text; any other
                            // failure shows the generic failure text.
                            if(result.getMsg() == -2)
                                showToast(R.string.blog_repeat_praise);
                            else
                                showToast(R.string.operate_failed);
                        }
                    }
                });
                praiseBlogRequester.blogId = data.getBlogId();
                praiseBlogRequester.doPost();
            }

            @Override
            public void onCommentBtnClicked(final BlogInfo data) {
                //评论
                Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO, data);
                // The same detail screen opens with the comment flag set and under the same
                // request code, so its result is handled by the same branch in onActivityResult.
                intent.putExtra(BlogDetailActivity.EXTRA_DATA_IS_COMMENT, true);
                startActivityForResult(intent, BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL);
            }
        });
    }

    private void initPullRefreshView() {
        dynamicPrv.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView view) {
                getFirstPagerDynamic();
            }
        });
        dynamicPrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                getMorePagerDynamic();
            }
        });
        // The refresh indicator is shown and the first page is requested directly; stopPullRefresh
        // in the network callback hides it again.
        dynamicPrv.startPullRefresh();
        getFirstPagerDynamic();
    }

    private void getFirstPagerDynamic() {
        // Two-step load: a non-empty cached list from the database is shown first. The network
        // request is then started from inside that callback, so its result always arrives after
        // the cached one and replaces it.
        blogManager.getBlogListFromDB(dynamicType, new BlogManager.onGetBlogFromDbStateChangeListener() {
            @Override
            public void onGetBlogFromDbStateChanged(List<BlogInfo> blogInfos) {
                if (blogInfos.size() > 0) {
                    emptyIv.setVisibility(View.GONE);
                    adapter.setData(blogInfos);
                }
                // "0" asks for the first page no matter where the cursor stands, and the cursor is
                // then reset from this response.
                blogManager.getBlogListFromNet(dynamicType, "0", new OnResultListener<List<BlogInfo>>() {
                    @Override
                    public void onResult(BaseResult result, List<BlogInfo> data) {
                        if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                            if (data.size() != 0) {
                                emptyIv.setVisibility(View.GONE);
                                adapter.setData(data);
                                insertDt = data.get(data.size() - 1).getInsertDt();
                                // Load-more is enabled only when a full page of 20 came back: 20
                                // posts enables it, 7 disables it, since a short page means the
                                // list has ended.
                                dynamicPrv.setLoadMoreEnable(data.size() == 20);
                            } else {
                                // An empty network result shows the empty image but does not clear
                                // the adapter, so any cached posts stay in the list.
                                emptyIv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(R.string.upload_failed);
                        }
                        // Runs on success and failure alike, so the refresh indicator is always
                        // turned off.
                        dynamicPrv.stopPullRefresh();
                    }
                });
            }
        });
    }

    private void getMorePagerDynamic() {
        // Requests the page after the current cursor and appends it rather than replacing the
        // list.
        blogManager.getBlogListFromNet(dynamicType, insertDt, new OnResultListener<List<BlogInfo>>() {
            @Override
            public void onResult(BaseResult result, List<BlogInfo> data) {
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    if (data.size() > 0) {
                        insertDt = data.get(data.size() - 1).getInsertDt();
                        adapter.addData(data);
                    }
                    // Also checked on an empty page, so a zero-size response disables further
                    // loading while the cursor stays unchanged.
                    dynamicPrv.setLoadMoreEnable(data.size() == 20);
                } else {
                    showToast(R.string.upload_failed);
                }
                // Ends the load-more state on every outcome, including failure.
                dynamicPrv.stopLoadMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BlogDetailActivity.REQUETER_CODE_BLOG_DETAIL) {
            // Only a RESULT_OK return carries the updated post; any other result code leaves the
            // list as it is.
            if (resultCode == getActivity().RESULT_OK) {
                BlogInfo blogInfo = (BlogInfo) data.getSerializableExtra(BlogDetailActivity.EXTRA_DATA_BLOG_INFO);
                for (BlogInfo info : adapter.getData()) {
                    // Posts are matched by blog id, and only the first match takes the returned
                    // praise and comment counts.
                    if (info.getBlogId().equals(blogInfo.getBlogId())) {
                        info.setPraiseCount(blogInfo.getPraiseCount());
                        info.setCommentCount(blogInfo.getCommentCount());
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
