/*
 * Fetches the friend list, or per its header the list of friend updates. tokenDt is sent as
 * "token_dt", and the reply's "data" array is mapped to FriendInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好友列表、好友更新列表
 */
public class GetFriendRequester extends SimpleHttpRequester<List<FriendInfo>> {

    public GetFriendRequester(@NonNull OnResultListener<List<FriendInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_FRIEND;
    }

    @Override
    protected String getTaskId() {
        // The same id whatever tokenDt holds.
        return getOpType()+"";
    }

    @Override
    protected List<FriendInfo> onDumpData(JSONObject jsonObject) throws JSONException {

        // getJSONArray throws JSONException if "data" is missing or not an array.
        JSONArray dataArr = jsonObject.getJSONArray("data");

        return JsonHelper.toList(dataArr,FriendInfo.class);
    }

    // ========== 参数
    public String tokenDt;
    /**
     * The class has no switch between the full list and updates; tokenDt is the only input it
     * sends, read when this runs.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("token_dt",tokenDt);
    }
}
