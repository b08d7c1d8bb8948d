/*
 * Pages through the gifts received by a user. toUserId and the page index pIndex are sent as
 * "to_user_id" and "p_index", and the reply's "data" array is turned into a list of GiftPageInfo.
 * To fetch another page, the caller sets a different pIndex before the request is built.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.GiftPageInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001025
 * @appAction 我收到的礼物
 */
public class MyRecvGiftRequester extends SimpleHttpRequester<List<GiftPageInfo>> {

    /**
     * Both fields are read by onPutParams. Unset ints send 0.
     */
    public int toUserId;
    /**
     * Sent unchanged as "p_index". This class neither validates nor bounds it.
     */
    public int pIndex;

    public MyRecvGiftRequester(@NonNull OnResultListener<List<GiftPageInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_MY_RECV_GIFT;
    }

    @Override
    protected String getTaskId() {
        // The id depends only on the op type, so requests for different pages all carry the same
        // task id, for example "8" for op type 8.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
        params.put("p_index", pIndex);
    }

    @Override
    protected List<GiftPageInfo> onDumpData(JSONObject json) throws JSONException {
        // Each page's "data" array is parsed as a whole. A missing or non-array "data" throws
        // JSONException.
        return JsonHelper.toList(json.getJSONArray("data"), GiftPageInfo.class);
    }
}
