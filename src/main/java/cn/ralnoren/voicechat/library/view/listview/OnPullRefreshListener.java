/*
 * Callback for a pull-down refresh, receiving the PullRefreshView that raised it.
 */
package cn.ralnoren.voicechat.library.view.listview;

public interface OnPullRefreshListener {
    void onPullDownRefresh(PullRefreshView pullRefreshView);
}
