/*
 * Sends a focus-room call for one room id to the room service; the reply body is not parsed here.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注房间
 */
public class FocusRoomRequester extends SimpleHttpRequester<Void> {

    /**
     * Sent as "room_id"; defaults to 0 if never set.
     */
    public int roomId;

    public FocusRoomRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_FOCUS_ROOM;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        // Nothing is read from data, so the parsed result is always null and no JSONException can
        // arise here.
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
    }
}
