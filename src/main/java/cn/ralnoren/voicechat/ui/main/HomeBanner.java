/*
 * ViewPager that can ignore touch gestures and advance itself on a timer; play starts or restarts
 * the timer loop, and stop cancels it.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页banner:可禁止手动滑动,可定时自动翻页
 */
public class HomeBanner extends ViewPager {
    private boolean scanScroll = true;
    private int interval;

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to page 0 after the last page, so with 4 pages, page 3 moves to 0. The
            // runnable then reposts itself with the latest interval.
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            postDelayed(this, interval);
        }
    };

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    /**
     * 开始自动翻页
     *
     * @param interval 翻页间隔(毫秒)
     */
    public void play(int interval) {
        this.interval = interval;
        // Removing the pending runnable first keeps a second play call from running two loops at
        // once.
        removeCallbacks(playRunnable);
        postDelayed(playRunnable, interval);
    }

    public void stop() {
        removeCallbacks(playRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are neither intercepted nor consumed, so the pager does
        // not swipe.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
