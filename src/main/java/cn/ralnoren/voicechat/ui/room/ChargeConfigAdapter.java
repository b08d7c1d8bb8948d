/*
 * Binds each pay configuration to a list row that shows the coin amount, an optional bonus and a
 * price in yuan. bindView first tags both text views with the item's coin id and blanks them, and
 * then setConfigInfo fills them only when that tag matches the item being shown.
 */
package cn.ralnoren.voicechat.ui.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.entity.pay.PayConfigInfo;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;

/**
 * 充值配置adapter
 */

public class ChargeConfigAdapter extends SimpleBaseAdapter<PayConfigInfo, ChargeConfigAdapter.ViewHolder> {

    public ChargeConfigAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_charge_config;
    }

    @Override
    protected void bindView(ViewHolder holder, PayConfigInfo item, int position) {
        // setViewTag has to run before setConfigInfo, because setConfigInfo casts iconNumTv's tag
        // to int. Without a tag, that cast of null would throw.
        holder.setViewTag(item.getCoinId());
        holder.setConfigInfo(item);
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        @FindViewById(R.id.item_charge_config_icon_num_textview)
        private TextView iconNumTv;
        @FindViewById(R.id.item_charge_config_rmb_textview)
        private TextView rmbTv;

        private void setViewTag(int coinId) {
            iconNumTv.setTag(coinId);
            iconNumTv.setText("");
            rmbTv.setTag(coinId);
            rmbTv.setText("");
            // The price stays invisible until setConfigInfo confirms the tag and fills it in, so a
            // reused row never shows a stale price.
            rmbTv.setVisibility(View.INVISIBLE);
        }

        public void setConfigInfo(PayConfigInfo payConfigInfo) {
            int tagCoinId = (int) iconNumTv.getTag();
            if (tagCoinId == payConfigInfo.getCoinId()) {
                // Values are cast to int, which drops any fraction. For example, coinValue 60.0
                // with freeValue 6 shows "60 + 6", and freeValue 0 shows just "60".
                iconNumTv.setText(((int) payConfigInfo.getCoinValue()) + (payConfigInfo.getFreeValue() == 0 ? "" : (" + " + ((int) payConfigInfo.getFreeValue()))));
                rmbTv.setVisibility(View.VISIBLE);
                // For example, rmbValue 6.0 is shown as "￥6".
                rmbTv.setText("￥" + (int) payConfigInfo.getRmbValue());
            }
        }
    }

}
