/*
 * Sends an update for one existing room to the room service, carrying its id plus name,
 * description and logo, and reads a room id back from the reply.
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
 * 更新房间
 */
public class UpdateRoomRequester extends SimpleHttpRequester<Integer> {

    /**
     * Selects the room; 0 if unset. The other three fields go into the map as is, so an unset one
     * is put in as null rather than left out.
     */
    public int roomId;

    public String roomName;

    public String roomDesc;

    public String roomLogo;

    public UpdateRoomRequester(@NonNull OnResultListener<Integer> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_UPDATE_ROOM;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Integer onDumpData(JSONObject data) throws JSONException {
        // optInt turns a missing or non-numeric "room_id" into 0, while a missing "data" object
        // throws JSONException.
        return data.getJSONObject("data").optInt("room_id");
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
        params.put("room_name", roomName);
        params.put("room_desc", roomDesc);
        params.put("room_logo", roomLogo);
    }
}
