/*
 * Queries one user's level and experience. It sends toUserId as "to_user_id" and maps the reply's
 * "data" object into UserLevelInfo for the listener. Its structure matches the rich and charm
 * value requester and differs only in op type and result class.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.user.UserLevelInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001020
 * @appAction 查询用户等级和经验
 */
public class GetUserLevelRequester extends SimpleHttpRequester<UserLevelInfo> {

    /**
     * Must be assigned before the request is built. If left unset, the request sends 0.
     */
    public int toUserId;

    public GetUserLevelRequester(@NonNull OnResultListener<UserLevelInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_USER_LEVEL;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, so op type 12 becomes "12" for every instance.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }

    @Override
    protected UserLevelInfo onDumpData(JSONObject json) throws JSONException {
        // A reply whose "data" is missing or is not a JSON object raises JSONException instead of
        // yielding a UserLevelInfo.
        return JsonHelper.toObject(json.getJSONObject("data"), UserLevelInfo.class);
    }
}
