/*
 * Binds accompany records to list rows. Each row shows the record user's profile through
 * UserInfoDisplayer, a friend badge when that user id is in the friend map, and the total
 * accompany time formatted by DateUtil. The activity supplies the friend map before any data
 * arrives, and bindView then runs the three ViewHolder steps for each row.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.business.AccompanyInfo;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class MyAccompanyAdapter extends SimpleBaseAdapter<AccompanyInfo, MyAccompanyAdapter.ViewHolder>
{

    /**
     * Starts as an empty map so containsKey works before any map is set. setFiendInfoMap swaps in
     * the caller's map as a whole.
     */
    private Map<Integer, FriendInfo> friendInfoMap = new HashMap<>();

    public void setFriendInfoMap(Map<Integer, FriendInfo> friendInfos) {
        friendInfoMap = friendInfos;
    }

    public MyAccompanyAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_my_accompany;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, AccompanyInfo accompanyInfo, int position)
    {
        // For each row, the views are tagged with the user id first. Then profile display is
        // requested for that id, and finally the badge and time are set.
        viewHolder.setViewTag(accompanyInfo.getUserId());
        viewHolder.showInfo(accompanyInfo.getUserId());
        viewHolder.setTimeLength(accompanyInfo);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    /**
     * A non-static inner class, so setTimeLength can read the adapter's friendInfoMap. Its fields
     * are filled by FindViewById injection from the item layout.
     */
    public class ViewHolder
    {
        @FindViewById(R.id.item_my_accompany_avatar)
        private AsyncImageView avatarAiv;//头像
        @FindViewById(R.id.item_my_accompany_name)
        private TextView nameTv;//昵称
        @FindViewById(R.id.item_my_accompany_sex)
        private ImageView sexIv;//性别
        @FindViewById(R.id.item_my_accompany_friend_textview)
        private TextView friendTv;
        @FindViewById(R.id.item_my_accompany_age)
        private TextView ageTv;//年龄
        @FindViewById(R.id.item_my_accompany_location)
        private TextView locationTv;//位置
        @FindViewById(R.id.item_my_accompany_time)
        private TextView timeTv;//陪伴时长

        /**
         * Tags the avatar, name, sex, age, location and time views with the row's user id.
         * friendTv is not tagged.
         */
        public void setViewTag(int userId) {
            avatarAiv.setTag(userId);
            nameTv.setTag(userId);
            sexIv.setTag(userId);
            ageTv.setTag(userId);
            locationTv.setTag(userId);
            timeTv.setTag(userId);
        }

        /**
         * Builds display params with a circular avatar and with nickname, sex, age and location
         * targets. It then passes them to the application-wide UserInfoDisplayer manager, which
         * fills those views for this user id.
         */
        public void showInfo(int userId) {
            UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(userId)
                    .setAvatarView(avatarAiv)
                    .setIsCircleAvatar(true)
                    .setNickNameView(nameTv)
                    .setSexIconView(sexIv)
                    .setAgeView(ageTv)
                    .setLocationView(locationTv)
                    .build();
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
        }

        public void setTimeLength(AccompanyInfo accompanyInfo) {
            // Visibility is set in both branches because row views are reused. A row that showed
            // the badge for a friend must hide it when it is rebound to a user who is not a
            // friend.
            if (friendInfoMap.containsKey(accompanyInfo.getUserId())) {
                friendTv.setVisibility(View.VISIBLE);
            } else {
                friendTv.setVisibility(View.GONE);
            }
            // The record's total time is turned into display text by
            // DateUtil.getAccompanyTimeLength.
            timeTv.setText(DateUtil.getAccompanyTimeLength(accompanyInfo.getTotalTime()));
        }
    }
}
