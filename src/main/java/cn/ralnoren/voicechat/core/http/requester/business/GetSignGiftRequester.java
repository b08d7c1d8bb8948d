/*
 * Sends a sign-in gift claim made of gift id, count, source and remark as request parameters, and
 * parses nothing back. The listener is typed Void, so success carries no payload.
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
 * @funCode 1001024
 * @appAction 签到领取礼物
 */

public class GetSignGiftRequester extends SimpleHttpRequester<Void> {

    /**
     * These four fields are read by onPutParams, so set them before the request is built. The int
     * fields default to 0 and remark defaults to null.
     */
    public int giftId;
    public int num;
    public int source;
    public String remark;

    public GetSignGiftRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_SIGN_GIFT;
    }

    @Override
    protected String getTaskId() {
        // The id is the op type as text, for example op type 3 gives "3".
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("gift_id", giftId);
        params.put("num", num);
        params.put("source", source);
        params.put("remark", remark);
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        // Void has no instances, so null is the only possible result. The reply body is not read.
        return null;
    }
}
