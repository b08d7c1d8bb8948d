/*
 * Sets the relationship type toward another user by sending friendType and toUserId as
 * "friend_type" and "to_user_id". No data is parsed back. It uses the same op type constant as
 * SetFrindRemarkRequester, and the two send different parameter sets.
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
 * @funCode 1001303
 * @appAction 关注与取消关注用户
 */
public class SetFriendTypeRequester extends SimpleHttpRequester<Void> {

    /**
     * Both are plain ints copied into the parameter map. Unset values send 0.
     */
    public int toUserId;
    public int friendType;

    public SetFriendTypeRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_SET_FRIEND_INFO;
    }

    @Override
    protected String getTaskId() {
        // The id comes from the shared op type, so it equals the task id of
        // SetFrindRemarkRequester, for example "14" for op type 14.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("friend_type", friendType);
        params.put("to_user_id", toUserId);
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        // No payload is produced. Only null can be returned for Void.
        return null;
    }
}
