/*
 * Pager adapter that shows one center-cropped ImageView per drawable resource id, with the page
 * count equal to the array length.
 */
package cn.ralnoren.voicechat.library.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 以图片资源列表为页面的ViewPager适配器
 */
public class DrawableListViewPager extends PagerAdapter {

    private Context context;
    private int[] resIds;

    public DrawableListViewPager(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so identity comparison matches a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh ImageView is built on every call and nothing is reused; destroyItem removes that
        // same view from the container.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
