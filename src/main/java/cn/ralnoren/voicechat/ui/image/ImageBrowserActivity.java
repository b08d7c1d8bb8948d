/*
 * Full-screen image viewer: callers pass a list of URLs and a start index, and each ViewPager page
 * is an AsyncImageView that loads its URL. Pages are created and removed as the pager needs them,
 * and the pager opens on the given index.
 */
package cn.ralnoren.voicechat.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览:左右滑动查看大图
 */
public class ImageBrowserActivity extends BaseActivity {
    /**
     * Keys are prefixed with the class's full name, so they cannot collide with other extras on
     * the same Intent.
     */
    private static final String EXTRA_DATA_URLS = ImageBrowserActivity.class.getCanonicalName() + ".extra_data_urls";
    private static final String EXTRA_DATA_POSITION = ImageBrowserActivity.class.getCanonicalName() + ".extra_data_position";

    @FindViewById(R.id.activity_image_browser_viewpager)
    private ViewPager viewPager;

    public static void startActivity(Context context, List<String> urls, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        // The URLs are copied into an ArrayList because this Intent extra requires that type.
        intent.putStringArrayListExtra(EXTRA_DATA_URLS, new ArrayList<String>(urls));
        intent.putExtra(EXTRA_DATA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        ViewInjecter.inject(this);

        // The list is final so the anonymous adapter can read it, and the adapter's page count is
        // its size.
        final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_DATA_URLS);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AsyncImageView imageView = new AsyncImageView(ImageBrowserActivity.this);
                // The same default picture is shown while loading and if loading fails.
                imageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
                imageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
                // Each page passes a cache file path derived from its URL, together with the URL
                // itself.
                imageView.loadImage(PathConfig.createImageCacheFile(urls.get(position)).getAbsolutePath(), urls.get(position));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager has pages to move to; the start index defaults to 0
        // when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_DATA_POSITION, 0));
    }
}
