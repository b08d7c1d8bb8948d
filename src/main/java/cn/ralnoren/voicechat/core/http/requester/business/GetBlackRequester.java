/*
 * Fetches the blacklist as bare user ids, sending no parameters. Instead of mapping objects
 * through JsonHelper, it walks the "data" array and keeps only each element's "to_user_id".
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取黑名单列表
 */
public class GetBlackRequester extends SimpleHttpRequester<List<Integer>> {

    public GetBlackRequester(@NonNull OnResultListener<List<Integer>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLACK;
    }

    @Override
    protected String getTaskId() {
        return getOpType()+"";
    }

    @Override
    protected List<Integer> onDumpData(JSONObject jsonObject) throws JSONException {
        // A fresh list is built on every call, so an empty "data" array yields an empty list
        // rather than null.
        List<Integer> userIds = new ArrayList<>();
        JSONArray dataArr = jsonObject.getJSONArray("data");

        // Example: [{"to_user_id":7},{}] gives [7, 0], because optInt falls back to 0. The list
        // length always equals the array length. An element that is not an object makes
        // getJSONObject throw JSONException.
        for (int iCounter=0;iCounter<dataArr.length();iCounter++){
            int userId = dataArr.getJSONObject(iCounter).optInt("to_user_id",0);
            userIds.add(userId);
        }
        return userIds;
    }

    /**
     * The blacklist request takes no caller input, so the map is left as passed in.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {

    }
}
