/*
 * Shows one blog post handed in through the launching intent and lets the user praise it or
 * comment on it. onCreate fills the author row, text, counts and a grid of picture thumbnails from
 * the intent's BlogInfo, then requests the post detail, whose praise and comment lists replace the
 * in-memory lists and redraw their layouts. A successful praise or comment adds a local entry,
 * bumps the matching count on blogInfo and sets isCountChanged. Leaving through the left button or
 * the back key then hands the updated blogInfo back as RESULT_OK.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.blog.AttachInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogDetailInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.CommentInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.PraiseInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.blog.BlogDetailRequester;
import cn.ralnoren.voicechat.core.http.requester.blog.CommentBlogRequester;
import cn.ralnoren.voicechat.core.http.requester.blog.PraiseBlogRequester;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailActivity extends BaseActivity {
    public static final int REQUETER_CODE_BLOG_DETAIL = 101;
    /**
     * Intent extra key for the Serializable BlogInfo: read in initData, and written back into the
     * result intent on exit when a count changed.
     */
    public static final String EXTRA_DATA_BLOG_INFO
            = BlogDetailActivity.class.getCanonicalName() + ".extra_data_blog_info";
    /**
     * Boolean extra; when true the comment input bar opens shortly after the screen is created.
     */
    public static final String EXTRA_DATA_IS_COMMENT
            = BlogDetailActivity.class.getCanonicalName() + ".extra_data_is_comment";
    private BlogInfo blogInfo;
    private boolean isComment;    // 弹出评论输入框
    /**
     * Set only after a successful praise or comment; decides whether leaving returns RESULT_OK
     * with the updated blogInfo.
     */
    private boolean isCountChanged;    // 表示点赞和评论数是否发生改变

    // 依赖注入
    @MyApplication.Manager
    private UserInfoDisplayer userInfoDisplayer;
    @MyApplication.Manager
    private UserManager userManager;

    @FindViewById(R.id.activity_blog_detail_location_textview)
    private TextView locationTv;
    @FindViewById(R.id.activity_blog_detail_date_textview)
    private TextView dateTv;
    @FindViewById(R.id.activity_blog_detail_age_textview)
    private TextView ageTv;
    @FindViewById(R.id.activity_blog_detail_name_textview)
    private TextView nameTv;
    @FindViewById(R.id.activity_blog_detail_content_textview)
    private TextView contentTv;
    @FindViewById(R.id.activity_blog_detail_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.activity_blog_detail_sex_imageview)
    private ImageView sexIv;
    @FindViewById(R.id.activity_blog_detail_pics_layout)
    private LinearLayout picsLl;
    @FindViewById(R.id.activity_blog_detail_report_textview)
    private TextView reportTv;
    @FindViewById(R.id.activity_blog_detail_praise_textview)
    private TextView praiseTv;
    @FindViewById(R.id.activity_blog_detail_praise_list_layout)
    private LinearLayout praiseListLl;
    @FindViewById(R.id.activity_blog_detail_comment_textview)
    private TextView commentTv;
    @FindViewById(R.id.activity_blog_detail_comment_send_num_textview)
    private TextView commentNumTv;
    @FindViewById(R.id.activity_blog_detail_comment_send_edittext)
    private EditText commentInputEt;
    @FindViewById(R.id.activity_blog_detail_comment_list_layout)
    private LinearLayout commentListLl;
    @FindViewById(R.id.activity_blog_detail_comment_send_layout)
    private LinearLayout commentSendLl;
    @FindViewById(R.id.activity_blog_detail_comment_send_imagebutton)
    private ImageButton commentSendIb;
    @FindViewById(R.id.activity_blog_detail_scrollview)
    private ScrollView scrollView;    // 用来处理点击外部隐藏键盘

    /**
     * Replaced wholesale by the lists in the detail response; local praise and comment successes
     * then add to whichever list is current.
     */
    private List<PraiseInfo> praiseInfos = new ArrayList<>();
    private List<CommentInfo> commentInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
        initSystemBar();
        // Must run after setContentView so the @FindViewById fields can be resolved from the
        // inflated layout, and before anything below touches those views.
        ViewInjecter.inject(this);
        // Runs before every display step because they all dereference blogInfo, so the intent must
        // carry EXTRA_DATA_BLOG_INFO.
        initData();
        initView();
        addListener();
        displayUserInfo();
        displayBaseInfo();
        addPics();
        getBlogDetail();
    }

    private void initData() {
        blogInfo = (BlogInfo) getIntent().getSerializableExtra(EXTRA_DATA_BLOG_INFO);
        isComment = getIntent().getBooleanExtra(EXTRA_DATA_IS_COMMENT, false);
    }

    private void initView() {
        if (isComment) {
            // Opens the comment bar 500 ms after creation rather than immediately; the Handler is
            // created on the main thread in onCreate, so the Runnable runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCommentInput();
                }
            }, 500);
        }
    }

    private void addListener() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentLayout();
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls;
                // every touch on it also clears and closes the comment bar.
                return false;
            }
        });
    }

    private void displayUserInfo() {
        UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(blogInfo.getUserId())
                .setAvatarView(avatarAiv)
                .setNickNameView(nameTv)
                .setSexIconView(sexIv)
                .setAgeView(ageTv)
                .setLocationView(locationTv)
                .build();
        userInfoDisplayer.display(displayParams);
    }

    private void displayBaseInfo() {
        dateTv.setText(blogInfo.getInsertDt());
        contentTv.setText(blogInfo.getContent());
        praiseTv.setText("" + blogInfo.getPraiseCount());
        commentTv.setText("" + blogInfo.getCommentCount());
    }

    private void addPics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        final int dividerWidth = dipToPx(this, 10);
        // Three square thumbnails per row share the width left after two dividers and a 50dp
        // allowance; e.g. 1080 px wide at density 3 gives divider 30, so (1080 - 60 - 150) / 3 =
        // 290 px.
        int imgWidth = (width - 2 * dividerWidth - dipToPx(this, 50)) / 3;
        int imgHeight = imgWidth;
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
        picsLl.removeAllViews();
        LinearLayout item = null;
        final List<AttachInfo> attachInfos = blogInfo.getAttachInfos();
        int count = attachInfos.size();
        for (int i = 0; i < count; i++) {
            // Indices 0, 3, 6 and so on start a new row; the row is attached to picsLl when
            // created, and the next two images are added to that same row object.
            if (i == 0 || i % 3 == 0) {
                item = new LinearLayout(this);
                item.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemLayoutParams.setMargins(0, 0, 0, dividerWidth);
                item.setLayoutParams(itemLayoutParams);
            }
            AsyncImageView asyncImageView = new AsyncImageView(this);
            // One LayoutParams instance is shared by all thumbnails, each with a right margin of
            // one divider.
            layoutParams.setMargins(0, 0, dividerWidth, 0);
            asyncImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            asyncImageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            asyncImageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            // Grid cells use the small-image URL; the cache file path is derived from the same
            // URL.
            String url = getBlogImgUrl(blogInfo.getBlogId(), attachInfos.get(i).getAttachUrl(), true);
            asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            // Captured so the browser opens at the tapped image; the click builds full-size URLs
            // (isSmall false) for every attachment in order.
            final int position = i;
            asyncImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> urls = new ArrayList<String>();
                    for (AttachInfo attachInfo : attachInfos) {
                        urls.add(getBlogImgUrl(blogInfo.getBlogId(), attachInfo.getAttachUrl(), false));
                    }
                    ImageBrowserActivity.startActivity(BlogDetailActivity.this, urls, position);
                }
            });
            item.addView(asyncImageView, layoutParams);
            if (i % 3 == 0 || i == count) {
                picsLl.addView(item);
            }
        }
    }

    /**
     * Builds a file-server query from Config.getFsUrl() with the current user's id, the
     * blog-picture op type, the blog id as thread_id, the file name and a fixed token. For the
     * small variant the last four characters of filePath are replaced by "_s.jpg", e.g.
     * "pics/abc.jpg" becomes "pics/abc_s.jpg", so filePath must then be at least four characters
     * long or substring throws.
     */
    private String getBlogImgUrl(String threadId, String filePath, boolean isSmall) {
        StringBuilder url = new StringBuilder(Config.getFsUrl());
        url.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        url.append("&op_type=").append(OpTypeConfig.OPTYPE_FS_GET_BLOG_PIC);
        url.append("&thread_id=").append(threadId);
        String fileName = isSmall ? filePath.substring(0, filePath.length() - 4) + "_s.jpg" : filePath;
        url.append("&file_name=").append(fileName);
        url.append("&token=0");
        return url.toString();
    }

    /**
     * 动态详情
     */
    private void getBlogDetail() {

        BlogDetailRequester requester = new BlogDetailRequester(new OnResultListener<BlogDetailInfo>() {
            @Override
            public void onResult(BaseResult result, BlogDetailInfo data) {
                // Only a successful result replaces the lists and redraws; any other result leaves
                // the layouts as they were.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    praiseInfos = data.getPraiseList();
                    displayPraiseList();
                    commentInfos = data.getCommentList();
                    displayCommentList();
                }
            }
        });
        requester.blogId = blogInfo.getBlogId();
        requester.doPost();
    }

    private void displayPraiseList() {
        // An empty list returns before removeAllViews, so avatars already drawn stay on screen.
        if (praiseInfos.size() == 0) {
            return;
        }
        List<PraiseInfo> showPraiseInfos = new ArrayList<>(praiseInfos);
        // At most eight avatars are shown: with 12 praises only the first 8 appear, here taken as
        // a subList view over praiseInfos rather than a copy.
        if (praiseInfos.size() > 8) {
            showPraiseInfos = praiseInfos.subList(0, 8);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        final int dividerWidth = dipToPx(this, 10);
        // Eight square avatars share the width left after seven dividers and a 60dp allowance;
        // e.g. 1080 px at density 3 gives (1080 - 210 - 180) / 8 = 86 px after integer division.
        int imgWidth = (width - 7 * dividerWidth - dipToPx(this, 60)) / 8;
        int imgHeight = imgWidth;
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
        praiseListLl.removeAllViews();
        LinearLayout item = null;
        int count = showPraiseInfos.size();
        for (int i = 0; i < count; i++) {
            // With no more than eight items, i % 8 == 0 holds only for the first one, so all
            // avatars land in a single row attached at that point.
            if (i == 0 || i % 8 == 0) {
                item = new LinearLayout(this);
                item.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemLayoutParams.setMargins(0, 0, 0, 0);
                item.setLayoutParams(itemLayoutParams);
            }
            AsyncImageView asyncImageView = new AsyncImageView(this);
            layoutParams.setMargins(0, 0, dividerWidth, 0);
            asyncImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_avatar_male));
            asyncImageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_avatar_male));
            asyncImageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_avatar_male));
            // Each avatar is filled from the praising user's id; the default male avatar shows
            // while loading and if loading fails.
            UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(showPraiseInfos.get(i).getUserId())
                    .setAvatarView(asyncImageView)
                    .build();
            userInfoDisplayer.display(displayParams);
            item.addView(asyncImageView, layoutParams);
            if (i % 8 == 0 || i == count) {
                praiseListLl.addView(item);
            }
        }
    }

    private void displayCommentList() {
        // Null or empty returns without clearing, so comments already drawn stay visible.
        if (commentInfos == null || commentInfos.size() == 0) {
            return;
        }
        commentListLl.removeAllViews();
        for (int i = 0; i < commentInfos.size(); i++) {
            CommentInfo commentInfo = commentInfos.get(i);
            View view = getLayoutInflater().inflate(R.layout.item_blog_comment_list, null);
            ImageView iconIv = (ImageView) view.findViewById(R.id.item_blog_comment_list_icon_imageview);
            AsyncImageView avatarIv = (AsyncImageView) view.findViewById(R.id.item_blog_comment_list_avatar);
            TextView nameTv = (TextView) view.findViewById(R.id.item_blog_comment_list_name_textview);
            TextView contentTv = (TextView) view.findViewById(R.id.item_blog_comment_list_content_textview);
            // Only the first row shows the comment icon; INVISIBLE rather than GONE keeps it
            // taking space, so every row's text lines up.
            if (i == 0) {
                iconIv.setVisibility(View.VISIBLE);
            } else {
                iconIv.setVisibility(View.INVISIBLE);
            }
            UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(commentInfo.getUserId())
                    .setAvatarView(avatarIv)
                    .setNickNameView(nameTv)
                    .build();
            userInfoDisplayer.display(displayParams);
            contentTv.setText(commentInfo.getContent());
            commentListLl.addView(view);
        }
    }

    /**
     * Dispatches taps on the author avatar, the praise count, the comment count and the send
     * button, all bound by ViewInjecter.
     */
    @OnClick({R.id.activity_blog_detail_avatar, R.id.activity_blog_detail_praise_textview,
            R.id.activity_blog_detail_comment_textview, R.id.activity_blog_detail_comment_send_imagebutton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_blog_detail_avatar:
                UserInfoActivity.startUserInfoActivity(this, blogInfo.getUserId());
                break;
            case R.id.activity_blog_detail_praise_textview:
                praiseBlog();
                break;
            case R.id.activity_blog_detail_comment_textview:
                showCommentInput();
                break;
            case R.id.activity_blog_detail_comment_send_imagebutton:
                commentBlog();
                break;
            default:
                break;
        }
    }

    private void praiseBlog() {
        PraiseBlogRequester requester = new PraiseBlogRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                // On success a PraiseInfo for the current user is put at the front so the new
                // avatar shows first, then the count on blogInfo and its label go up by one.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    PraiseInfo praiseInfo = new PraiseInfo();
                    praiseInfo.setUserId(userManager.getUser().getUserId());
                    praiseInfo.setBlogId(blogInfo.getBlogId());
                    praiseInfos.add(0, praiseInfo);
                    displayPraiseList();
                    blogInfo.setPraiseCount(blogInfo.getPraiseCount() + 1);
                    praiseTv.setText("" + blogInfo.getPraiseCount());
                    isCountChanged = true;
                    showToast(R.string.me_praise_success);
                } else if (result.getMsg() == -2) {
                    showToast(R.string.blog_repeat_praise);
                } else {
                    showToast(R.string.operate_failed);
                }
            }
        });
        requester.blogId = blogInfo.getBlogId();
        requester.doPost();
    }

    private void showCommentInput() {
        // Acts only when the bar is GONE, so repeated taps do not refocus the field or reopen the
        // keyboard.
        if (commentSendLl.getVisibility() == View.GONE) {
            commentSendLl.setVisibility(View.VISIBLE);
            commentInputEt.requestFocusFromTouch();
            showSoftInput(commentInputEt);
        }
    }

    private void commentBlog() {
        // Keyboard and bar are hidden before validation, so an empty or whitespace-only submission
        // still closes the bar and just shows a toast.
        hideSoftInput(commentInputEt);
        commentSendLl.setVisibility(View.GONE);
        // Held in a final local because the callback needs the text that was sent, while
        // hideCommentLayout clears the field on success.
        final String content = commentInputEt.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        CommentBlogRequester requester = new CommentBlogRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setContent(content);
                    commentInfo.setUserId(userManager.getUser().getUserId());
                    commentInfo.setBlogId(blogInfo.getBlogId());
                    // New comments go to the end of the list, unlike praises, which go to the
                    // front.
                    commentInfos.add(commentInfo);
                    displayCommentList();
                    blogInfo.setCommentCount(blogInfo.getCommentCount() + 1);
                    commentTv.setText("" + blogInfo.getCommentCount());
                    hideCommentLayout();
                    isCountChanged = true;
                } else {
                    showToast("评论提交失败");
                }
            }
        });
        requester.blogId = blogInfo.getBlogId();
        requester.content = content;
        requester.doPost();
    }

    private void hideCommentLayout() {
        hideSoftInput(commentInputEt);
        commentInputEt.setText("");
        commentSendLl.setVisibility(View.GONE);
    }

    /**
     * Click handler that, when a count changed, attaches the updated blogInfo under the same extra
     * key as RESULT_OK before finishing.
     */
    public void onLeftClick(View view) {
        if (isCountChanged) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA_BLOG_INFO, blogInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onLeftClick for the back key, but only sets the result; the key itself is left
        // to the default handling via super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCountChanged) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DATA_BLOG_INFO, blogInfo);
                setResult(RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
