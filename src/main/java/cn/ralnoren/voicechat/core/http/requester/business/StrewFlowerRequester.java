/*
 * Builds a room request on the interface WS endpoint that sends a gift. It takes the room, count,
 * remark and gift id from public fields and returns the pack_id string from the reply. The fields
 * must hold their values before parameters are put, since onPutParams reads them directly.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间内送花
 */
public class StrewFlowerRequester extends SimpleHttpRequester<String> {
    public int roomId;
    public int total;
    public String remark;
    public int giftId;


    public StrewFlowerRequester(@NonNull OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_STREW_FLOWER;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }


    /**
     * Reads data.pack_id. The org.json getJSONObject and getString calls throw JSONException if
     * either key is missing or has the wrong type.
     */
    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONObject("data").getString("pack_id");
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // All four values are put with no check, so an int field that was never set goes out as 0.
        params.put("room_id", roomId);
        params.put("total", total);
        params.put("remark", remark);
        params.put("gift_id", giftId);
    }
}
