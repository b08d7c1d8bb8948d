/*
 * Fetches one user's location. toUserId is sent under the get-location op type, and the reply's
 * "data" object is mapped to UserLocationInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.UserLocationInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 获取用户位置
 */
public class GetLocationRequseter extends SimpleHttpRequester<UserLocationInfo> {

    public GetLocationRequseter(@NonNull OnResultListener<UserLocationInfo> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_LOCATION;
    }

    @Override
    protected String getTaskId() {
        // Depends on the op type alone, so it does not vary with toUserId.
        return getOpType()+"";
    }

    @Override
    protected UserLocationInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when "data" is missing or not an object, instead of returning null.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"),UserLocationInfo.class);
    }
    // ======参数
    public int toUserId;
    /**
     * toUserId is read when this runs; an unassigned value is sent as 0.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("to_user_id",toUserId);
    }
}
