/*
 * Lists the medals for the user in toUserId. That id goes out as "to_user_id", and the reply's
 * "data" array is converted into MedalInfo objects for the listener. Endpoint and op type are
 * fixed constants from Config and OpTypeConfig.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.MedalInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001022
 * @appAction 查询勋章
 */
public class MedalRequester extends SimpleHttpRequester<List<MedalInfo>> {

    /**
     * Target user id, read by onPutParams. It is 0 unless assigned first.
     */
    public int toUserId;

    public MedalRequester(@NonNull OnResultListener<List<MedalInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_MEDAL;
    }

    @Override
    protected String getTaskId() {
        // Op type rendered as text, so op type 4 gives "4".
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }

    @Override
    protected List<MedalInfo> onDumpData(JSONObject json) throws JSONException {
        // A "data" value that is missing or is not an array makes getJSONArray throw
        // JSONException, so no list reaches the listener from this method.
        return JsonHelper.toList(json.getJSONArray("data"), MedalInfo.class);
    }
}
