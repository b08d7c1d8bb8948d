/*
 * Header view for the album list that shows the signed-in user's avatar, name, sex, age and
 * location, whichever user the list belongs to, and forwards taps on its publish area. The
 * constructor inflates the layout, injects the fields from it and attaches it. Only after that
 * does it ask the user info displayer to fill the injected views. The listener must be registered
 * before the first publish tap, since onClick calls it directly.
 */
package cn.ralnoren.voicechat.ui.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

/**
 * 相册列表的头部view
 */

public class AlbumHeaderView extends FrameLayout {

    @FindViewById(R.id.layout_album_header_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.layout_album_header_name_textview)
    private TextView nameTv;
    @FindViewById(R.id.fragment_me_sex_imageview)
    private ImageView sexIv;
    @FindViewById(R.id.fragment_me_age_textview)
    private TextView ageTv;
    @FindViewById(R.id.layout_album_header_location_textview)
    private TextView locationTv;

    private OnPublishBtnClickListener onPublishBtnClickListener;

    public AlbumHeaderView(Context context) {
        this(context, null);
    }

    public AlbumHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false, so injection runs on the inflated root before addView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_album_header, this, false);
        ViewInjecter.inject(this, view);
        addView(view);

        displayUserInfo();
    }

    private void displayUserInfo() {
        // The user id comes from UserManager, not from the list's user, and the avatar is drawn as
        // a circle, unlike the avatars in list rows.
        UserInfoDisplayer.DisplayParams displayParams = new UserInfoDisplayer.DisplayBuilder(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId())
                .setAvatarView(avatarAiv).setIsCircleAvatar(true).setNickNameView(nameTv).setSexIconView(sexIv).setAgeView(ageTv).setLocationView(locationTv).build();
        MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(displayParams);
    }

    public void setOnPublishBtnClickListener(OnPublishBtnClickListener listener) {
        onPublishBtnClickListener = listener;
    }

    @OnClick(R.id.layout_album_header_publish_layout)
    public void onClick(View v) {
        // Only the publish layout is bound to this handler, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.layout_album_header_publish_layout:
                onPublishBtnClickListener.onPublishBtnClicked();
                break;
            default:
                break;
        }
    }

    public interface OnPublishBtnClickListener {
        public void onPublishBtnClicked();
    }
}
