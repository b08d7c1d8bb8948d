/*
 * Adapter for the room's gift grid that highlights the one gift held in checkedGiftInfo. Callers
 * set and read the selection through the setter and getter. bindView tags the row's views with the
 * gift id and blanks its texts, then setInfo draws the background, a local icon from GiftUtil, the
 * name, and the price with a coin suffix.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.util.GiftUtil;

public class RoomGiftAdapter extends SimpleBaseAdapter<GiftConfigInfo, RoomGiftAdapter.ViewHolder>
{
    private Context context;
    //当前选中的礼物
    private GiftConfigInfo checkedGiftInfo;

    public RoomGiftAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Only stores the choice and triggers no redraw, so the highlight moves only on the next bind.
     */
    public void setCheckedGiftInfo(GiftConfigInfo checkedGiftInfo)
    {
        this.checkedGiftInfo = checkedGiftInfo;
    }

    public GiftConfigInfo getCheckedGiftInfo()
    {
        return checkedGiftInfo;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_room_gift;
    }

    @Override
    protected void bindView(ViewHolder holder, GiftConfigInfo giftConfigInfo, int position)
    {
        holder.setViewTag(giftConfigInfo.getGiftId());
        holder.setInfo(giftConfigInfo);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    public class ViewHolder
    {
        @FindViewById(R.id.item_room_gift_layout)
        private LinearLayout itemLl;
        @FindViewById(R.id.item_room_gift_icon)
        private AsyncImageView giftIconAiv;
        @FindViewById(R.id.item_room_gift_name)
        private TextView giftNameTv;
        @FindViewById(R.id.item_room_gift_price)
        private TextView giftPriceTv;

        public void setViewTag(final int giftId)
        {
            giftIconAiv.setTag(giftId);
            giftNameTv.setTag(giftId);
            // Texts are blanked so that a reused row shows no leftover gift if setInfo's tag check
            // does not pass.
            giftNameTv.setText("");
            giftPriceTv.setTag(giftId);
            giftPriceTv.setText("");
        }

        public void setInfo(final GiftConfigInfo giftConfigInfo)
        {
            // The tag was set to this same gift id just before in bindView, so on that path the
            // check passes.
            if ((int) giftIconAiv.getTag() == giftConfigInfo.getGiftId())
            {
                // Compared by gift id, not by reference, so a different GiftConfigInfo object with
                // the same id still counts as selected.
                if (checkedGiftInfo != null && checkedGiftInfo.getGiftId() == giftConfigInfo.getGiftId())//选中
                    itemLl.setBackgroundResource(R.drawable.bg_gift_checked);
                else
                    itemLl.setBackgroundColor(Color.TRANSPARENT);
                // The icon comes from a local drawable chosen by gift id, not from the image
                // loader.
                giftIconAiv.setImageDrawable(context.getResources().getDrawable(GiftUtil.getGiftIconResource(giftConfigInfo.getGiftId())));
                giftNameTv.setText(giftConfigInfo.getGiftName());
                // The price is the coin amount followed by the room_coin string; for example, 10
                // becomes "10" plus that suffix.
                giftPriceTv.setText(giftConfigInfo.getGoldCoin()
                        + context.getResources().getString(R.string.room_coin));
            }
        }
    }
}
