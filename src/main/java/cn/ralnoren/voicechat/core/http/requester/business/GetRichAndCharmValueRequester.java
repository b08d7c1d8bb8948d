/*
 * Fetches one RichAndCharmValueInfo for the user named in toUserId. The caller sets toUserId,
 * onPutParams copies it into the request as "to_user_id", and onDumpData maps the reply's "data"
 * object into the result handed to the listener. The endpoint comes from Config.getInterfaceWS()
 * and the op type from OpTypeConfig.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.RichAndCharmValueInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001021
 * @appAction 获取土豪值和魅力值经验
 */
public class GetRichAndCharmValueRequester extends SimpleHttpRequester<RichAndCharmValueInfo> {

    /**
     * Target user id, read when onPutParams runs. As an int field it is 0 unless assigned first.
     */
    public int toUserId;

    public GetRichAndCharmValueRequester(@NonNull OnResultListener<RichAndCharmValueInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_RICH_CHARM_VALUE;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, for example "9" for op type 9, so all requests of this kind
        // carry the same id.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }

    @Override
    protected RichAndCharmValueInfo onDumpData(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or is not an object, so such a
        // reply produces no RichAndCharmValueInfo.
        return JsonHelper.toObject(json.getJSONObject("data"), RichAndCharmValueInfo.class);
    }
}
