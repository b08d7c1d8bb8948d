/*
 * Loads the gift configuration list. A token is sent as the only parameter, and the reply's "data"
 * array is converted into GiftConfigInfo objects for the listener. SimpleHttpRequester handles the
 * request itself, and this class fixes only the endpoint, op type, task id, parameters and
 * parsing.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001001
 * @appAction 查询礼物配置列表
 */
public class GiftConfigRequester extends SimpleHttpRequester<List<GiftConfigInfo>> {

    /**
     * Caller-supplied value copied into the "token" parameter. It stays null unless assigned
     * before sending.
     */
    public String token;

    public GiftConfigRequester(@NonNull OnResultListener<List<GiftConfigInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_GIFT_CONFIG;
    }

    @Override
    protected String getTaskId() {
        // Built only from the op type, so two concurrent instances of this class share one task
        // id.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("token", token);
    }

    @Override
    protected List<GiftConfigInfo> onDumpData(JSONObject json) throws JSONException {
        // The whole "data" array becomes the result list. If "data" is missing or is not an array,
        // JSONException is thrown.
        return JsonHelper.toList(json.getJSONArray("data"), GiftConfigInfo.class);
    }
}
