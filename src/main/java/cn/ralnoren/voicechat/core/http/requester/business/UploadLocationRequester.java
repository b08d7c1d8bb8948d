/*
 * Reports a position to the interface WS endpoint as latitude and longitude doubles taken from
 * public fields, and parses nothing from the reply.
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
 * 上报地理位置
 */
public class UploadLocationRequester extends SimpleHttpRequester<Void> {
    public double latitude;

    public double longitude;

    public UploadLocationRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_LOCATION;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        // Returns null because the Void result carries no data.
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Both coordinates are put as Double values with no range check, so fields that were never
        // set go out as 0.0.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
    }
}
