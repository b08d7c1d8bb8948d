/*
 * Fetches a ranking list chosen by rankType. The type goes out as "rank_type" under the charm-rank
 * op type, and the reply's "data" array is mapped to RankInfo entries.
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

//魅力值
public class CharmRankRequester extends SimpleHttpRequester<List<RankInfo>> {

    public CharmRankRequester(@NonNull OnResultListener<List<RankInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_CHARM_RANK;
    }

    @Override
    protected String getTaskId() {
        // Independent of rankType, so requests for different rankings share this id.
        return getOpType()+"";
    }

    @Override
    protected List<RankInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException if "data" is missing or not an array.
        JSONArray dataArr = jsonObject.getJSONArray("data");
        return JsonHelper.toList(dataArr,RankInfo.class);
    }

    /**
     排行类型
     */
    public int rankType;
    /**
     * rankType is read when this runs; left unassigned it is sent as 0.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("rank_type",rankType);
    }
}
