/*
 * Sends a gift to another user, passing recipient id, gift id and remark as parameters. Nothing is
 * parsed from the reply, and the Void listener receives only completion.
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
 * @funCode 1001005
 * @appAction 赠送礼物
 */
public class SendGiftRequester extends SimpleHttpRequester<Void> {

    /**
     * Read by onPutParams when the request is built. Ints default to 0 and remark to null.
     */
    public int toUserId;
    public int giftId;
    public String remark;

    public SendGiftRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT;
    }

    @Override
    protected String getTaskId() {
        // Decimal op type, so op type 13 yields "13" for every instance.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
        params.put("gift_id", giftId);
        params.put("remark", remark);
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        // Void allows only null, so the reply content is not used.
        return null;
    }
}
