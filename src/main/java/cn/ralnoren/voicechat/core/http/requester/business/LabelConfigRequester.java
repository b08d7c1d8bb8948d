/*
 * Retrieves label configuration as a list of LabelConfigInfo. It sends a token parameter and reads
 * the reply's "data" array. Apart from the op type and element class, it follows the same pattern
 * as the gift configuration requester.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001008
 * @appAction 获取标签配置
 */
public class LabelConfigRequester extends SimpleHttpRequester<List<LabelConfigInfo>> {

    /**
     * Sent as "token". It is null unless the caller assigns it before the request is built.
     */
    public String token;

    public LabelConfigRequester(@NonNull OnResultListener<List<LabelConfigInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_LABEL_CONFIG;
    }

    @Override
    protected String getTaskId() {
        // The id is derived from the op type alone, for example "5" for op type 5, so every
        // instance yields the same string.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("token", token);
    }

    @Override
    protected List<LabelConfigInfo> onDumpData(JSONObject json) throws JSONException {
        // Each element of "data" becomes a LabelConfigInfo. JSONException is thrown if "data" is
        // absent or is not an array.
        return JsonHelper.toList(json.getJSONArray("data"), LabelConfigInfo.class);
    }
}
