/*
 * Header for a ranking list that shows up to three leaders in gold, silver and copper slots.
 * fullData takes the first entries of a ranking and shows a filled layout for each entry present
 * and an empty placeholder for each missing slot. It fills each filled slot through
 * UserInfoDisplayer and shows the entry total. It then applies the label text and colours for the
 * ranking kind. Each filled avatar opens that user's profile when tapped.
 */
package cn.ralnoren.voicechat.ui.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.business.RankInfo;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

import java.util.List;

public class RankHeaderView extends LinearLayout {
    /**
     * Kept for the avatar click handler, which starts the profile screen from this context.
     */
    private Context context;

    /**
     * Each slot has a filled layout and an empty layout. For lists of 0 to 3 entries, fullData
     * shows exactly one of the two per slot.
     */
    @FindViewById(R.id.layout_wealth_rank_header_empty_layout)
    private RelativeLayout emptyRl;
    @FindViewById(R.id.layout_wealth_rank_header_gold_layout)
    private LinearLayout goldLl;
    @FindViewById(R.id.layout_wealth_rank_header_gold_empty_layout)
    private LinearLayout goldEmptyLl;
    @FindViewById(R.id.layout_wealth_rank_header_gold_avatar)
    private AsyncImageView goldAvatarAiv;
    @FindViewById(R.id.layout_wealth_rank_header_copper_avatar)
    private AsyncImageView copperAvatarAiv;
    @FindViewById(R.id.layout_wealth_rank_header_silver_avatar)
    private AsyncImageView silverAvatarAiv;
    @FindViewById(R.id.layout_wealth_rank_header_gold_name)
    private TextView goldNameTv;
    @FindViewById(R.id.layout_wealth_rank_header_gold_consume)
    private TextView goldConsumeTv;
    @FindViewById(R.id.layout_wealth_rank_header_gold_title_consume)
    private TextView goldTitleTv;
    @FindViewById(R.id.layout_wealth_rank_header_silver_layout)
    private LinearLayout silverLl;
    @FindViewById(R.id.layout_wealth_rank_header_silver_empty_layout)
    private LinearLayout silverEmptyLl;
    @FindViewById(R.id.layout_wealth_rank_header_silver_name)
    private TextView silverNameTv;
    @FindViewById(R.id.layout_wealth_rank_header_silver_consume)
    private TextView silverConsumeTv;
    @FindViewById(R.id.layout_wealth_rank_header_silver_title_consume)
    private TextView silverTitleTv;
    @FindViewById(R.id.layout_wealth_rank_header_copper_layout)
    private LinearLayout copperLl;
    @FindViewById(R.id.layout_wealth_rank_header_copper_empty_layout)
    private LinearLayout copperEmptyLl;
    @FindViewById(R.id.layout_wealth_rank_header_copper_name)
    private TextView copperNameTv;
    @FindViewById(R.id.layout_wealth_rank_header_copper_consume)
    private TextView copperConsumeTv;
    @FindViewById(R.id.layout_wealth_rank_header_copper_title_consume)
    private TextView copperTitleTv;

    public RankHeaderView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated without a parent and then added as the only child, after
        // injection has bound the fields from it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wealth_rank_header, null);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    /**
     * Slots fill in order: entry 0 goes to gold, 1 to silver and 2 to copper. For example, 2
     * entries show gold and silver, and copper shows its empty placeholder. A list of more than 3
     * entries matches no branch, so visibilities and slot contents stay as before. RankFragment
     * passes at most 3.
     */
    public void fullData(int type, List<RankInfo> data) {
        if (data.size() == 0) {
            goldLl.setVisibility(GONE);
            silverLl.setVisibility(GONE);
            copperLl.setVisibility(GONE);
            goldEmptyLl.setVisibility(VISIBLE);
            silverEmptyLl.setVisibility(VISIBLE);
            copperEmptyLl.setVisibility(VISIBLE);
            // Only the no-data case shows this extra empty layout.
            emptyRl.setVisibility(VISIBLE);
        } else if (data.size() == 1) {
            goldLl.setVisibility(VISIBLE);
            silverLl.setVisibility(GONE);
            copperLl.setVisibility(GONE);
            goldEmptyLl.setVisibility(GONE);
            silverEmptyLl.setVisibility(VISIBLE);
            copperEmptyLl.setVisibility(VISIBLE);

            fullView(data.get(0), goldAvatarAiv, goldNameTv, goldConsumeTv);
        } else if (data.size() == 2) {
            goldLl.setVisibility(VISIBLE);
            silverLl.setVisibility(VISIBLE);
            copperLl.setVisibility(GONE);
            goldEmptyLl.setVisibility(GONE);
            silverEmptyLl.setVisibility(GONE);
            copperEmptyLl.setVisibility(VISIBLE);

            fullView(data.get(0), goldAvatarAiv, goldNameTv, goldConsumeTv);
            fullView(data.get(1), silverAvatarAiv, silverNameTv, silverConsumeTv);
        } else if (data.size() == 3) {
            goldLl.setVisibility(VISIBLE);
            silverLl.setVisibility(VISIBLE);
            copperLl.setVisibility(VISIBLE);
            goldEmptyLl.setVisibility(GONE);
            silverEmptyLl.setVisibility(GONE);
            copperEmptyLl.setVisibility(GONE);

            fullView(data.get(0), goldAvatarAiv, goldNameTv, goldConsumeTv);
            fullView(data.get(1), silverAvatarAiv, silverNameTv, silverConsumeTv);
            fullView(data.get(2), copperAvatarAiv, copperNameTv, copperConsumeTv);
        }
        // Runs for every size, including empty, so labels and colours always follow the kind
        // passed in.
        initView(type);
    }

    private void initView(int type) {
        // Wealth uses one label and one colour resource for all three slots. Any other kind uses
        // the charm label and colour.
        if (type == RankActivity.RANK_TYPE_WEALTH) {
            goldTitleTv.setText("消费");
            silverTitleTv.setText("消费");
            copperTitleTv.setText("消费");

            goldConsumeTv.setTextColor(getResources().getColor(R.color.color_ff9600));
            silverConsumeTv.setTextColor(getResources().getColor(R.color.color_ff9600));
            copperConsumeTv.setTextColor(getResources().getColor(R.color.color_ff9600));
            goldTitleTv.setTextColor(getResources().getColor(R.color.color_ff9600));
            silverTitleTv.setTextColor(getResources().getColor(R.color.color_ff9600));
            copperTitleTv.setTextColor(getResources().getColor(R.color.color_ff9600));
        } else {
            goldTitleTv.setText("魅力");
            silverTitleTv.setText("魅力");
            copperTitleTv.setText("魅力");

            goldConsumeTv.setTextColor(getResources().getColor(R.color.color_f0266b));
            silverConsumeTv.setTextColor(getResources().getColor(R.color.color_f0266b));
            copperConsumeTv.setTextColor(getResources().getColor(R.color.color_f0266b));
            goldTitleTv.setTextColor(getResources().getColor(R.color.color_f0266b));
            silverTitleTv.setTextColor(getResources().getColor(R.color.color_f0266b));
            copperTitleTv.setTextColor(getResources().getColor(R.color.color_f0266b));
        }
    }

    /**
     * Fills one slot. The displayer sets a circular avatar and the nickname from the user id, the
     * total is shown as text, and the avatar gets a click listener. info is final so the anonymous
     * listener can capture it.
     */
    private void fullView(final RankInfo info, AsyncImageView
            avatarAiv, TextView nameTv, TextView consumeTv) {
        // Fill data to UI
        UserInfoDisplayer.DisplayParams params = new UserInfoDisplayer.DisplayBuilder(info.getUserId())
                .setAvatarView(avatarAiv).setIsCircleAvatar(true)
                .setNickNameView(nameTv).build();
        MyApplication.getInstance().getManager(UserInfoDisplayer.class).display(params);

        consumeTv.setText("" + info.getTotal());

        // Each call replaces the previous listener, so after a refresh the avatar opens the user
        // now in that slot.
        avatarAiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.startUserInfoActivity(context, info.getUserId());
            }
        });
    }
}
