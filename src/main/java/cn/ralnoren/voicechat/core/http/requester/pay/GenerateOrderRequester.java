/*
 * Asks the pay WS endpoint to create an order for a pay channel and coin id held in public fields,
 * and turns the reply into an OrderInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.pay.OrderInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求生成订单请求
 */
public class GenerateOrderRequester extends SimpleHttpRequester<OrderInfo> {
    public int payChannel;

    public int coinId;

    public GenerateOrderRequester(@NonNull OnResultListener<OrderInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        return 1002003;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected OrderInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // Maps the whole reply object, not a nested data field as the list requesters in this
        // package do. So OrderInfo fields are matched against the top level of the reply.
        OrderInfo orderInfo = JsonHelper.toObject(jsonObject, OrderInfo.class);
        return orderInfo;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Both ints are sent as they are; a field that was never set sends 0.
        params.put("pay_channel", payChannel);
        params.put("coin_id", coinId);
    }
}
