/*
 * Binds ranking entries beyond the top three into list rows. For each row it tags the views with
 * the user id. It then sets the rank number, colours, label and total for the ranking kind chosen
 * with setType. Finally it hands the avatar, name, sex and age views to the shared
 * UserInfoDisplayer, which fills them from the user id.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.business.RankInfo;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

public class RankAdapter extends SimpleBaseAdapter<RankInfo, RankAdapter.ViewHolder> {
    /**
     * Ranking kind. It stays 0 (wealth) until setType is called, and it must be set before rows
     * are bound, since displayBaseInfo reads it.
     */
    private int type;
    private Context context;

    public RankAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rank;
    }

    @Override
    protected void bindView(ViewHolder holder, RankInfo data, int position) {
        // Order for each row: tags first, then the rank fields, then the user info request for the
        // same user id.
        holder.setViewTag(data.getUserId());
        holder.displayBaseInfo(data, position);
        holder.showInfo(data.getUserId());
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * Inner rather than static, so each holder reads the adapter's current type and context.
     */
    public class ViewHolder {
        @FindViewById(R.id.item_rank_num_textview)
        private TextView numTv;
        @FindViewById(R.id.item_rank_avatar)
        private AsyncImageView avatarAiv;
        @FindViewById(R.id.item_rank_name_textview)
        private TextView nameTv;
        @FindViewById(R.id.item_rank_sex_imageview)
        private ImageView sexIv;
        @FindViewById(R.id.item_rank_age_textview)
        private TextView ageTv;
        @FindViewById(R.id.item_rank_title_textview)
        private TextView titleTv;
        @FindViewById(R.id.item_rank_totle_textview)
        private TextView totleTv;

        public void setViewTag(int userId) {
            avatarAiv.setTag(userId);
            nameTv.setTag(userId);
            sexIv.setTag(userId);
        }

        private void displayBaseInfo(RankInfo info, int position) {
            if (type == RankActivity.RANK_TYPE_WEALTH) {
                numTv.setTextColor(context.getResources().getColor(R.color.color_ff9600));
                numTv.setBackgroundResource(R.drawable.bg_wealth_rank_num);
                totleTv.setTextColor(context.getResources().getColor(R.color.color_ff9600));
                titleTv.setTextColor(context.getResources().getColor(R.color.color_ff9600));
                titleTv.setText("消费");
            } else {
                numTv.setTextColor(context.getResources().getColor(R.color.color_f0266b));
                numTv.setBackgroundResource(R.drawable.bg_charm_rank_num);
                totleTv.setTextColor(context.getResources().getColor(R.color.color_f0266b));
                titleTv.setTextColor(context.getResources().getColor(R.color.color_f0266b));
                titleTv.setText("魅力");
            }
            // Rows start at rank 4 because the first three entries go to the header. List position
            // 0 shows 4, and position 6 shows 10.
            numTv.setText("" + (position + 4));
            totleTv.setText("" + info.getTotal());
        }

        private void showInfo(int userId) {
            // Fill data to UI
            UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(userId)
                    .setAvatarView(avatarAiv).setIsCircleAvatar(true)
                    .setNickNameView(nameTv).setSexIconView(sexIv).setAgeView(ageTv).build();
            // The displayer is fetched from the application on every bind and fills the given
            // views for this user id.
            MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);
        }
    }
}
