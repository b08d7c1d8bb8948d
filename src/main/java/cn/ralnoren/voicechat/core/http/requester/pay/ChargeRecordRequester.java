/*
 * Fetches the recharge record list from the pay WS endpoint with no parameters and maps the data
 * array into OrderRecordInfo objects. Its op type is a literal number rather than an OpTypeConfig
 * constant, so a change to the numbering there does not reach this class.
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.pay.OrderRecordInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值流水列表
 */
public class ChargeRecordRequester extends SimpleHttpRequester<List<OrderRecordInfo>> {

    public ChargeRecordRequester(@NonNull OnResultListener<List<OrderRecordInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        return 1002005;
    }

    @Override
    protected String getTaskId() {
        // For op type 1002005 this yields the task id "1002005".
        return getOpType() + "";
    }

    @Override
    protected List<OrderRecordInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // A missing or non-array data field makes getJSONArray throw JSONException before
        // JsonHelper is reached.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<OrderRecordInfo> list = JsonHelper.toList(jsonArray, OrderRecordInfo.class);
        return list;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
