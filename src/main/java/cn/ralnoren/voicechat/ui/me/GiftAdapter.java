/*
 * List adapter for gift records in which each row shows a gift's icon, plus its name and count,
 * looked up from the gift id through GiftUtil.
 */
package cn.ralnoren.voicechat.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.entity.business.GiftPageInfo;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.util.GiftUtil;

/**
 * 收到或送出的礼物记录列表适配器
 */
public class GiftAdapter extends SimpleBaseAdapter<GiftPageInfo, GiftAdapter.ViewHolder> {

    public GiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recv_gift;
    }

    @Override
    protected void bindView(ViewHolder holder, GiftPageInfo item, int position) {
        holder.iconIv.setImageResource(GiftUtil.getGiftIconResource(item.getGiftId()));
        // Example: a record with count 3 shows the gift's name followed by " x3".
        holder.numTv.setText(GiftUtil.getGiftName(item.getGiftId()) + " x" + item.getGiftCount());
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        @FindViewById(R.id.item_recv_gift_icon_imageview)
        private ImageView iconIv;
        @FindViewById(R.id.item_recv_gift_num_textview)
        private TextView numTv;
    }
}
