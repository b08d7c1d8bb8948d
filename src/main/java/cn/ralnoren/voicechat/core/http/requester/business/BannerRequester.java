/*
 * Fetches the banner list. The token field is sent under the get-banner op type, and each element
 * of the reply's "data" array becomes a BannerInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.BannerInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取banner列表]
 */
public class BannerRequester extends SimpleHttpRequester<List<BannerInfo>> {

    public BannerRequester(@NonNull OnResultListener<List<BannerInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return  Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BANNER;
    }

    @Override
    protected String getTaskId() {
        // The op type as text, shared by every instance.
        return ""+getOpType();
    }

    @Override
    protected List<BannerInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when "data" is missing or not an array.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),BannerInfo.class);
    }

    /**
     * Nothing in this class fills token; it is sent exactly as the caller left it, null if never
     * set.
     */
    public String token;
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("token",token);
    }
}
