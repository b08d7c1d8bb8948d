/*
 * Retrieves payment configuration from the pay WS endpoint without parameters and maps the data
 * array into a list of PayConfigInfo, one per array element. The op type is the literal 1002001,
 * and the task id is that number as a string, "1002001".
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.pay.PayConfigInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付配置请求
 */
public class PayConfigRequester extends SimpleHttpRequester<List<PayConfigInfo>> {
    public PayConfigRequester(@NonNull OnResultListener<List<PayConfigInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        return 1002001;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<PayConfigInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when data is missing or not an array, so
        // JsonHelper.toList is never reached and no list is returned.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<PayConfigInfo> list = JsonHelper.toList(jsonArray, PayConfigInfo.class);
        return list;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
