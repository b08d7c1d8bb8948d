/*
 * Asks for the number of online users and returns it as an Integer. No parameters are sent. The
 * count is read from the "online_total" field inside the reply's "data" object.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001201
 * @appAction 获取在线用户数
 */
public class OnlineNumberRequester extends SimpleHttpRequester<Integer> {

    public OnlineNumberRequester(@NonNull OnResultListener<Integer> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_ONLINE_NUMBER;
    }

    @Override
    protected String getTaskId() {
        // The op type as text, for example "1" for op type 1.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected Integer onDumpData(JSONObject json) throws JSONException {
        // getJSONObject throws when "data" is missing, but optInt falls back to 0 when
        // "online_total" is absent or not numeric. For example, {"data":{}} yields 0.
        return json.getJSONObject("data").optInt("online_total", 0);
    }
}
