/*
 * List adapter over FriendInfo rows in which tapping a row's checkbox image toggles that friend in
 * a selection map. bindView first tags the row's views with the friend's user id. setCheckState
 * then draws the check image from the map and binds a fresh click listener, and showInfo hands the
 * views to UserInfoDisplayer to fill in avatar, name, sex, age and location. InviteActivity reads
 * the selection through getChoiceMember.
 */
package cn.ralnoren.voicechat.ui.room;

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

import java.util.HashMap;
import java.util.Map;

public class InviteAdapter extends SimpleBaseAdapter<FriendInfo, InviteAdapter.ViewHolder>
{
    /**
     * Key and value are always the same user id, so only the key set matters. A HashMap keeps no
     * order, so invites are not sent in list order.
     */
    private Map<Integer, Integer> choiceMember = new HashMap<>();
    private Context context;

    public InviteAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Toggles the id: calling it twice with 42 adds 42 and then removes it, leaving the map as it
     * was.
     */
    public void checkMember(int userId)
    {
        if (choiceMember.containsKey(userId))
            choiceMember.remove(userId);
        else
            choiceMember.put(userId, userId);
    }

    /**
     * Returns the live map rather than a copy, so the caller sees later toggles and any change it
     * makes reaches the adapter too.
     */
    public Map<Integer, Integer> getChoiceMember()
    {
        return choiceMember;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_invite_list;
    }

    @Override
    protected void bindView(ViewHolder holder, FriendInfo friendInfo, int position)
    {
        // Order matters here: setCheckState compares the checkbox tag with this id, so the tag has
        // to be set first.
        holder.setViewTag(friendInfo.getToUserId());
        holder.setCheckState(friendInfo.getToUserId());
        holder.showInfo(friendInfo.getToUserId());
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    public class ViewHolder
    {
        @FindViewById(R.id.item_invite_list_checkbox)
        private ImageView checkBoxIv;
        @FindViewById(R.id.item_invite_list_avatar)
        private AsyncImageView avatarAiv;
        @FindViewById(R.id.item_invite_list_name)
        private TextView nameTv;
        @FindViewById(R.id.item_invite_list_age)
        private TextView ageTv;
        @FindViewById(R.id.item_invite_list_sex)
        private ImageView sexIv;
        @FindViewById(R.id.item_invite_list_location)
        private TextView locationTv;

        /**
         * Sex and location views get no tag; only these four carry the current user id.
         */
        public void setViewTag(final int userId)
        {
            avatarAiv.setTag(userId);
            nameTv.setTag(userId);
            ageTv.setTag(userId);
            checkBoxIv.setTag(userId);
        }

        /**
         * 更改Adapter的时候 调用该方法
         */
        public void setCheckState(final int userId)
        {
            // Relies on setViewTag having run first: with no tag, unboxing the null tag would
            // throw. When called from bindView, the check always passes.
            if ((int) checkBoxIv.getTag() == userId)
            {
                if (choiceMember.containsKey(userId))
                    checkBoxIv.setImageResource(R.drawable.ic_circle_checkbox_checked);
                else
                    checkBoxIv.setImageResource(R.drawable.ic_circle_checkbox_normal);

                // A new listener is bound on every bind, so a reused row toggles the friend it now
                // shows and not the one it showed before.
                checkBoxIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Redraws from the map after toggling so the image always matches the
                        // stored selection.
                        checkMember(userId);
                        if (choiceMember.containsKey(userId))
                            checkBoxIv.setImageResource(R.drawable.ic_circle_checkbox_checked);
                        else
                            checkBoxIv.setImageResource(R.drawable.ic_circle_checkbox_normal);
                    }
                });
            }
        }

        /**
         * 更改Adapter的时候 调用该方法
         */
        public void showInfo(final int userId)
        {
            // UserInfoDisplayer fills each of these five views for this user id.
            UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(userId)
                    .setAvatarView(avatarAiv)
                    .setNickNameView(nameTv)
                    .setSexIconView(sexIv)
                    .setAgeView(ageTv)
                    .setLocationView(locationTv).build();
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
        }
    }
}
