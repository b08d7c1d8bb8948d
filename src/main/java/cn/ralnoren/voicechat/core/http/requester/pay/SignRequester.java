/*
 * Sends a sign-in request to the pay WS endpoint with no parameters. Nothing is parsed from the
 * reply; onDumpData returns null for the Void result.
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class SignRequester extends SimpleHttpRequester<Void> {

    public SignRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        // Unlike the other pay requesters here, its op type comes from OpTypeConfig rather than a
        // literal number.
        return OpTypeConfig.OPTYPE_PAYWS_SIGN;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
