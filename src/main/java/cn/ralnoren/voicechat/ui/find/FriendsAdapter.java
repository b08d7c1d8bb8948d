/*
 * Binds friend rows for a list view. Each row's views are found through FindViewById in its
 * holder, tagged with the friend's user id and handed to UserInfoDisplayer, which fills in avatar,
 * name, sex, age and location.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

public class FriendsAdapter extends
        SimpleBaseAdapter<FriendInfo, FriendsAdapter.ViewHolder> {

    private Context context;

    public FriendsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_friends_list;
    }

    @Override
    protected void bindView(ViewHolder holder, FriendInfo data, int position) {
        // The views are tagged before display is requested, so when a row is rebound each view
        // carries the id of the friend it now shows.
        holder.setViewTag(data.getToUserId());
        holder.showInfo(data.getToUserId());
        // The divider is set both ways because holders are reused; if it were only hidden, a
        // recycled last row that moves up would keep it hidden.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        @FindViewById(R.id.item_friends_list_avatar)
        private AsyncImageView avatar;
        @FindViewById(R.id.item_friends_list_name)
        private TextView nameTv;
        @FindViewById(R.id.item_friends_list_sex)
        private ImageView sexIv;
        @FindViewById(R.id.item_friends_list_age)
        private TextView ageTv;
        @FindViewById(R.id.item_friends_list_location)
        private TextView locationTv;
        @FindViewById(R.id.item_friends_list_divider)
        private View divider;

        public void setViewTag(int toUserId) {
            avatar.setTag(toUserId);
            nameTv.setTag(toUserId);
            sexIv.setTag(toUserId);
            ageTv.setTag(toUserId);
            locationTv.setTag(toUserId);
        }

        /**
         * Fetches the displayer through the application instance, since this holder has no
         * injected field, and lets it fill all five views for the given id.
         */
        public void showInfo(int accountId) {
            UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(accountId)
                    .setAvatarView(avatar)
                    .setNickNameView(nameTv)
                    .setSexIconView(sexIv)
                    .setAgeView(ageTv)
                    .setLocationView(locationTv)
                    .build();
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
        }

    }
}
