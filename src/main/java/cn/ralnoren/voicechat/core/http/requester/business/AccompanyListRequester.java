/*
 * Loads accompany entries for a target user. toUserId is sent under the accompany-list op type,
 * and the reply's "data" array is mapped element by element to AccompanyInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.AccompanyInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccompanyListRequester extends SimpleHttpRequester<List<AccompanyInfo>> {

    public AccompanyListRequester(@NonNull OnResultListener<List<AccompanyInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_ACCOMPANY_LIST;
    }

    @Override
    protected String getTaskId() {
        // Derived from the op type only, so it is the same for every toUserId.
        return getOpType()+"";
    }

    @Override
    protected List<AccompanyInfo> onDumpData(JSONObject jsonObject) throws JSONException {

        // getJSONArray throws JSONException if "data" is absent or not an array.
        JSONArray dataArr = jsonObject.getJSONArray("data");

        return JsonHelper.toList(dataArr,AccompanyInfo.class);
    }

    // ===参数
    public int toUserId;

    /**
     * toUserId is read when this runs; left unassigned it is sent as 0.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("to_user_id", toUserId);
    }
}
