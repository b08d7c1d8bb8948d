/*
 * Banner pager adapter in which each page downloads a banner image by file name and, when tapped,
 * opens WebActivity on the matching jump URL if one is set. With looping on, the page count is
 * huge and positions wrap onto the image list by remainder, which gives endless paging.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.ui.WebActivity;

import java.util.List;

/**
 * banner图适配器,点击打开跳转地址
 */
public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<String> fileNames;
    //是否循环翻页
    private boolean loop;
    private List<String> jumpUrls;

    public BannerAdapter(Context context, List<String> fileNames, boolean loop) {
        this.context = context;
        this.fileNames = fileNames;
        this.loop = loop;
    }

    public void setJumpUrlList(List<String> jumpUrls) {
        this.jumpUrls = jumpUrls;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager effectively endless, and instantiateItem maps
        // each position back to a real banner.
        return loop ? Integer.MAX_VALUE : fileNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, positions 0, 3 and 6 all show image 0, and position 7 shows
        // image 1. The image list must not be empty.
        final int index = position % fileNames.size();
        AsyncImageView imageView = new AsyncImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = FileDownloaderUtil.getImgFileUrl(OpTypeConfig.OPTYPE_FS_GET_BANNER, fileNames.get(index), "0");
        // The same URL serves both for the cache file path and as the download source.
        imageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpUrls is indexed with the same wrapped index, so it must be set and line up
                // with fileNames; an empty entry means a tap does nothing.
                if (!StringUtils.isEmpty(jumpUrls.get(index))) {
                    WebActivity.startWebViewActivity(context, jumpUrls.get(index), "活动");
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
