/*
 * Callback for a load-more request, receiving the PullRefreshView that raised it.
 */
package cn.ralnoren.voicechat.library.view.listview;

public interface OnLoadMoreListener {
    void onLoadMore(PullRefreshView pullRefreshView);
}
