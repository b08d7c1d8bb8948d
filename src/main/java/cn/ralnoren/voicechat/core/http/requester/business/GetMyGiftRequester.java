/*
 * Fetches a gift list without sending any parameters of its own, and maps each element of the
 * reply's "data" array to MyGiftInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.MyGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的礼物列表
 */
public class GetMyGiftRequester extends SimpleHttpRequester<List<MyGiftInfo>>{

    public GetMyGiftRequester(@NonNull OnResultListener<List<MyGiftInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_MY_GIFT;
    }

    @Override
    protected String getTaskId() {
        // The op type as text, the same for every instance.
        return getOpType()+"";
    }

    @Override
    protected List<MyGiftInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException if "data" is absent or not an array.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),MyGiftInfo.class);
    }

    /**
     * There are no parameter fields, so nothing is added to the map.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {

    }
}
