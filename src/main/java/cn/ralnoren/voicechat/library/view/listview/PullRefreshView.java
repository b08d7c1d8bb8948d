/*
 * ListView that starts a refresh when the user drags down far enough from the top, and starts
 * load-more when it is scrolled to the end. Touch dispatch records where a gesture begins and, on
 * release, decides whether it was a pull, while onScroll watches for the list's end. The
 * refreshing and loadingMore flags block repeated callbacks until the caller ends the work with
 * stopPullRefresh or stopLoadMore, which also hide the status text in the header or footer. While
 * a refresh runs, load-more is suppressed.
 */
package cn.ralnoren.voicechat.library.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新与滑到底部加载更多的ListView
 */
public class PullRefreshView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Minimum downward travel, in pixels, between the down and up events; for example, down at
     * y=100 and up at y=260 (160 > 150) counts as a pull.
     */
    private static final int PULL_DISTANCE = 150;

    private OnPullRefreshListener onPullRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 means no eligible gesture is in progress, either because none has started or because it
     * began with the top row off screen.
     */
    private float downY = -1;
    private TextView headerView;
    private TextView footerView;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = createStateView("正在刷新...");
        footerView = createStateView("正在加载...");
        // Header and footer are added as non-selectable rows, and they always count toward
        // totalItemCount in onScroll.
        addHeaderView(wrap(headerView), null, false);
        addFooterView(wrap(footerView), null, false);
        setOnScrollListener(this);
    }

    /** 列表不理会头尾视图的GONE，包一层使隐藏时不占位置 */
    private FrameLayout wrap(TextView view) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(view);
        return frameLayout;
    }

    private TextView createStateView(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        textView.setText(text);
        textView.setVisibility(GONE);
        return textView;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener onPullRefreshListener) {
        this.onPullRefreshListener = onPullRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * 显示刷新状态，刷新由调用者进行
     */
    public void startPullRefresh() {
        refreshing = true;
        headerView.setVisibility(VISIBLE);
    }

    public void stopPullRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    /** 在分发处看手势:按在条目上时ACTION_DOWN不会到onTouchEvent */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if position 0, the header row, is visible when the finger
                // goes down; otherwise downY becomes -1.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Only the net distance between down and up matters, and moves in between are
                // ignored; a pull while already refreshing just resets downY.
                if (!refreshing && downY >= 0 && ev.getY() - downY > PULL_DISTANCE && onPullRefreshListener != null) {
                    startPullRefresh();
                    onPullRefreshListener.onPullDownRefresh(this);
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event always continues to the normal ListView handling, so scrolling and item clicks
        // still work.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The item-count check excludes the header and footer, so an empty list does not fire
        // load-more just because both fit on screen. Example: 10 rows plus 2 gives 12 in total;
        // with the first visible at 5 and 7 visible, 12 >= 12 fires.
        if (loadMoreEnable && !loadingMore && !refreshing && onLoadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The flag is set before calling out, so the repeated onScroll calls of the same fling
            // do not fire again.
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            onLoadMoreListener.onLoadMore(this);
        }
    }
}
