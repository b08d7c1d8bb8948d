/*
 * Binds a list of user ids to rows of the blocked-users layout. For each row the holder first tags
 * every view with the id and blanks its content, then builds display parameters naming all five
 * views and passes them to the application's user-info displayer, which fills them for that id.
 * Resetting before display matters because list rows are reused for other positions.
 */
package cn.ralnoren.voicechat.ui.me.setting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

public class BlackListAdapter extends SimpleBaseAdapter<Integer, BlackListAdapter.ViewHolder> {

    public BlackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_black_list;
    }

    @Override
    protected void bindView(ViewHolder holder, Integer item, int position) {
        // Unboxing the item here throws NullPointerException if the list contains a null.
        int userId = item;
        // setViewTag runs before showInfo so the views are reset before the displayer is asked to
        // write into them.
        holder.setViewTag(userId);
        holder.showInfo(userId);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * Nothing in this class assigns these fields; they are only marked with FindViewById
     * annotations for injection.
     */
    public class ViewHolder {
        @FindViewById(R.id.item_black_list_avatar)
        private AsyncImageView avatarAiv;
        @FindViewById(R.id.item_black_list_name)
        private TextView nameTv;
        @FindViewById(R.id.item_black_list_sex)
        private ImageView sexIv;
        @FindViewById(R.id.item_black_list_age)
        private TextView ageTv;
        @FindViewById(R.id.item_black_list_location)
        private TextView locationTv;

        public void setViewTag(int userId) {
            avatarAiv.setTag(userId);
            // Empty drawables and empty strings wipe values left over from the user this reused
            // row showed before.
            avatarAiv.setImageDrawable(new BitmapDrawable());
            nameTv.setTag(userId);
            nameTv.setText("");
            sexIv.setTag(userId);
            sexIv.setImageDrawable(new BitmapDrawable());
            ageTv.setTag(userId);
            ageTv.setText("");
            locationTv.setTag(userId);
            locationTv.setText("");
        }

        public void showInfo(int userId) {
            // The builder collects the target views for one user id, and the built parameters go
            // to the displayer obtained from the application singleton.
            UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(userId).setAvatarView(avatarAiv).setNickNameView(nameTv).setSexIconView(sexIv).setAgeView(ageTv).setLocationView(locationTv).build();
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
        }
    }
}
