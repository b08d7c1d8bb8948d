/*
 * Loads a ranking list from the interface WS endpoint, picking the list by the rankType field, and
 * maps the reply's data array into RankInfo objects. Every request of this type uses the op type
 * string as its task id whatever rankType is. So two rankings requested at once carry the same id.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.RankInfo;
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
 * 土豪排行榜
 */
public class WealthRankRequester extends SimpleHttpRequester<List<RankInfo>> {
    /**
     * Sent as rank_type with no range check here; a field that was never set sends 0.
     */
    public int rankType;

    public WealthRankRequester(@NonNull OnResultListener<List<RankInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_WEALTH_RANK;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<RankInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException if data is absent or not an array.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        return JsonHelper.toList(jsonArray, RankInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("rank_type", rankType);
    }
}
