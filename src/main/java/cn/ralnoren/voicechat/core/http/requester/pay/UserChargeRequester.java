/*
 * Queries the result of a recharge order from the pay WS endpoint using two order ids held in
 * public fields. It maps the reply's data object into a UserChargeInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.pay.UserChargeInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单充值结果
 */
public class UserChargeRequester extends SimpleHttpRequester<UserChargeInfo> {
    /**
     * Sent as m_order_id, and orderId as order_id. Both are put with no empty check, unlike in the
     * card update requester.
     */
    public String morderId;

    public String orderId;

    public UserChargeRequester(@NonNull OnResultListener<UserChargeInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        return 1002004;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected UserChargeInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // Here data must be a JSON object, not an array; getJSONObject throws JSONException
        // otherwise.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        UserChargeInfo userChargeInfo = JsonHelper.toObject(dataObject, UserChargeInfo.class);
        return userChargeInfo;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("m_order_id", morderId);
        params.put("order_id", orderId);
    }
}
