/*
 * Fetches one user's BaldricInfo from the interface service URL in Config, not the room service
 * URL. The target user goes out as "to_user_id", and the reply's "data" object is mapped by
 * JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.BaldricInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取勋章
 */
public class GetBaldricRequester extends SimpleHttpRequester<BaldricInfo> {

    /**
     * The default 0 is sent as is if the caller never sets it.
     */
    public int toUserId;

    public GetBaldricRequester(@NonNull OnResultListener<BaldricInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BALDRIC;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected BaldricInfo onDumpData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or not an object.
        return JsonHelper.toObject(data.getJSONObject("data"), BaldricInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }
}
