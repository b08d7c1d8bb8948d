/*
 * Binds each blog to a list row: author details, date, text, praise and comment counts, and a grid
 * of thumbnails. The constructor measures the screen once and sizes square thumbnails so three fit
 * in a row. bindView then fills the holder in a fixed order: it stores the item, tags the views,
 * and draws user info, text and pictures. Row buttons forward the row's BlogInfo to the listener
 * the owning screen registers. Tapping a thumbnail opens an image browser on full-size URLs of all
 * the blog's pictures.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.blog.AttachInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表适配器
 */

public class AlbumAdapter extends SimpleBaseAdapter<BlogInfo, AlbumAdapter.ViewHolder> {

    /**
     * Must be set before any report, praise or comment tap, since the click handlers call it
     * directly.
     */
    private OnBlogItemOptionBtnClickListener listener;

    /**
     * Pixel size of 10dp, used as the gap to the right of each thumbnail and below each thumbnail
     * row.
     */
    private int dividerWidth;
    private int imgHeight;
    /**
     * One LayoutParams instance shared by every thumbnail view in every row.
     */
    private LinearLayout.LayoutParams layoutParams;
    private Context context;

    public AlbumAdapter(Activity context) {
        super(context);

        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dividerWidth = BaseActivity.dipToPx(context, 10);
        // Screen width minus two gaps and a 50dp allowance, split three ways. For example, if the
        // two gaps come to 60px and 50dp to 150px, a 1080px-wide screen gives (1080 - 60 - 150) /
        // 3 = 290px.
        int imgWidth = (width - dividerWidth * 2 - BaseActivity.dipToPx(context, 50)) / 3;
        // Height equals width, so thumbnails are square.
        imgHeight = imgWidth;

        layoutParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
    }

    public void setOnBlogItemOptionBtnClickListener(OnBlogItemOptionBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_album;
    }

    @Override
    protected void bindView(ViewHolder holder, BlogInfo item, int position) {
        // Order matters here: blogInfo must be set before the other calls, and setViewTag must run
        // before displayBaseInfo, which checks the tag it writes.
        holder.blogInfo = item;
        holder.setViewTag();
        holder.displayUserInfo(item.getUserId());
        holder.displayBaseInfo();
        holder.addPics();
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        @FindViewById(R.id.item_album_list_age)
        private TextView ageTv;
        @FindViewById(R.id.item_album_list_sex)
        private ImageView sexIv;
        @FindViewById(R.id.item_album_avatar)
        private AsyncImageView avatarAiv;
        @FindViewById(R.id.item_album_name_textview)
        private TextView nameTv;
        @FindViewById(R.id.item_album_location)
        private TextView locationTv;
        @FindViewById(R.id.item_album_date_textview)
        private TextView dateTv;
        @FindViewById(R.id.item_album_content_textview)
        private TextView contentTv;
        @FindViewById(R.id.item_album_pics_layout)
        private LinearLayout picsLl;

        @FindViewById(R.id.item_album_report_textview)
        private TextView reportTv;
        @FindViewById(R.id.item_album_praise_textview)
        private TextView praiseTv;
        @FindViewById(R.id.item_album_comment_textview)
        private TextView commentTv;

        /**
         * The item currently bound to this holder; it is reassigned on every bindView, so the
         * click handlers act on the row's current blog.
         */
        private BlogInfo blogInfo;

        @OnClick(R.id.item_album_avatar)
        public void onAvatarClicked(View view) {
            UserInfoActivity.startUserInfoActivity(context, blogInfo.getUserId());
        }

        @OnClick(R.id.item_album_report_textview)
        public void onReportClicked(View view) {
            listener.onReportBtnClicked(blogInfo);
        }

        @OnClick(R.id.item_album_praise_textview)
        public void onPraiseClicked(View view) {
            listener.onPraiseBtnClicked(blogInfo);
        }

        @OnClick(R.id.item_album_comment_textview)
        public void onCommentClicked(View view) {
            listener.onCommentBtnClicked(blogInfo);
        }

        private void setViewTag() {
            // The avatar and name carry the user id, and the other views carry the blog id.
            avatarAiv.setTag(blogInfo.getUserId());
            nameTv.setTag(blogInfo.getUserId());
            dateTv.setTag(blogInfo.getBlogId());
            contentTv.setTag(blogInfo.getBlogId());
            praiseTv.setTag(blogInfo.getBlogId());
            commentTv.setTag(blogInfo.getBlogId());
        }

        private void displayUserInfo(int userId) {
            UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(userId)
                    .setAvatarView(avatarAiv).setNickNameView(nameTv).setSexIconView(sexIv).setAgeView(ageTv).setLocationView(locationTv).build();
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(displayParams);
        }

        private void displayBaseInfo() {
            // Texts are written only when contentTv's tag matches this holder's blog id;
            // setViewTag set that tag just before, so inside bindView the check passes.
            if (((String) contentTv.getTag()).equals(blogInfo.getBlogId())) {
                dateTv.setText(blogInfo.getInsertDt());
                contentTv.setText(blogInfo.getContent());
                // Counts are joined with "" so that setText gets a String and not a number it
                // would treat as a resource id.
                praiseTv.setText("" + blogInfo.getPraiseCount());
                commentTv.setText("" + blogInfo.getCommentCount());
            }
        }

        private void addPics() {
            // Views left from the holder's previous item are cleared, since holders are reused.
            picsLl.removeAllViews();
            LinearLayout linearLayout = null;
            final List<AttachInfo> attachInfos = blogInfo.getAttachInfos();
            int count = attachInfos.size();
            for (int i = 0; i < count; i++) {
                // A new horizontal row starts at indexes 0, 3, 6 and so on; for example, five
                // pictures give one row of three and one row of two.
                if (i == 0 || i % 3 == 0) {
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, dividerWidth);
                    linearLayout.setLayoutParams(params);
                }

                final AsyncImageView asyncImageView = new AsyncImageView(context);
                // The same margin is set again on the shared params on each pass.
                layoutParams.setMargins(0, 0, dividerWidth, 0);

                asyncImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_pic));
                asyncImageView.setImageLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_default_pic));
                asyncImageView.setImageLoadingDrawable(context.getResources().getDrawable(R.drawable.ic_default_pic));

                // Both the thumbnail URL and a cache file derived from it are handed to loadImage.
                String imgUrl = getBlogImgUrl(blogInfo.getBlogId(), attachInfos.get(i).getAttachUrl(), true);
                File file = PathConfig.createImageCacheFile(imgUrl);
                asyncImageView.loadImage(file.getAbsolutePath(), imgUrl);

                // Copied to a final local so the click listener opens the browser at this picture.
                final int position = i;
                asyncImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full-size URLs for all pictures are built at tap time in attachment
                        // order, so position indexes the same list.
                        List<String> imgUrls = new ArrayList<>();
                        for (AttachInfo attachInfo : attachInfos) {
                            imgUrls.add(getBlogImgUrl(blogInfo.getBlogId(), attachInfo.getAttachUrl(), false));
                        }
                        ImageBrowserActivity.startActivity(context, imgUrls, position);
                    }
                });

                linearLayout.addView(asyncImageView, layoutParams);
                // A row is added to picsLl when its first picture is placed, and later pictures
                // are appended to that same row object, so each row is attached exactly once.
                if (i % 3 == 0 || i == count) {
                    picsLl.addView(linearLayout);
                }
            }
        }

        /**
         * Builds the file service URL from the Config base, the signed-in user id, an op type, the
         * blog id as thread_id, the file name and a fixed token.
         */
        private String getBlogImgUrl(String blogId, String filePath, boolean isSmall) {
            StringBuilder stringBuilder = new StringBuilder(Config.getFsUrl());
            stringBuilder.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
            stringBuilder.append("&op_type=").append(OpTypeConfig.OPTYPE_FS_GET_BLOG_PIC);
            stringBuilder.append("&thread_id=").append(blogId);
            if (isSmall) {
                // The thumbnail name replaces the last four characters with "_s.jpg", so "a1.jpg"
                // becomes "a1_s.jpg"; a name shorter than four characters throws
                // StringIndexOutOfBoundsException.
                filePath = filePath.substring(0, filePath.length() - 4) + "_s.jpg";
            }
            stringBuilder.append("&file_name=").append(filePath);
            stringBuilder.append("&token=").append("0");
            return stringBuilder.toString();
        }
    }


    /**
     * Row button callbacks, each given the BlogInfo bound to the tapped row.
     */
    public interface OnBlogItemOptionBtnClickListener {
        void onReportBtnClicked(BlogInfo blogInfo);

        void onPraiseBtnClicked(BlogInfo blogInfo);

        void onCommentBtnClicked(BlogInfo blogInfo);
    }
}
