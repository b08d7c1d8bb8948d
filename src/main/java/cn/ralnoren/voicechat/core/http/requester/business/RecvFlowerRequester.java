/*
 * Sends roomId and packId as "room_id" and "pack_id" and maps the reply's "data" object into
 * RecvFlowerInfo. It is the only requester in this group whose op type constant has the ROOMWS
 * prefix. Its URL still comes from Config.getInterfaceWS().
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.RecvFlowerInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1003102
 */
public class RecvFlowerRequester extends SimpleHttpRequester<RecvFlowerInfo> {

    /**
     * Both fields are read by onPutParams. roomId defaults to 0 and packId to null.
     */
    public int roomId;
    public String packId;

    public RecvFlowerRequester(@NonNull OnResultListener<RecvFlowerInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_RECV_FLOWER;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, so op type 11 gives "11".
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
        params.put("pack_id", packId);
    }

    @Override
    protected RecvFlowerInfo onDumpData(JSONObject json) throws JSONException {
        // JSONException is thrown if "data" is missing or is not an object.
        return JsonHelper.toObject(json.getJSONObject("data"), RecvFlowerInfo.class);
    }
}
