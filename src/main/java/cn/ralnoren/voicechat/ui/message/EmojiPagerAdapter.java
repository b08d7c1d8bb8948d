/*
 * Pager adapter over a fixed array of prebuilt page views, one per emoji page.
 */
package cn.ralnoren.voicechat.ui.message;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表情分页：每页一个表情网格
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private final View[] pageViews;

    public EmojiPagerAdapter(View[] pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added each time its page is shown and removed when it leaves,
        // so a page keeps its state; the view must have no other parent when it is added.
        container.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
