/*
 * Lists online rooms of one type from the room service: roomType is the only parameter, and the
 * reply's "data" array becomes a list of OnlineRoomInfo through JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取在线房间
 */
public class OnlineRoomRequester extends SimpleHttpRequester<List<OnlineRoomInfo>> {

    /**
     * Sent as "room_type" without any range check; an unset field sends 0.
     */
    public int roomType;

    public OnlineRoomRequester(@NonNull OnResultListener<List<OnlineRoomInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_ONLINE_ROOM;
    }

    @Override
    protected String getTaskId() {
        // The task id ignores roomType, so lists of different types get the same id.
        return getOpType() + "";
    }

    @Override
    protected List<OnlineRoomInfo> onDumpData(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException if "data" is missing or is not an array.
        return JsonHelper.toList(data.getJSONArray("data"), OnlineRoomInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_type", roomType);
    }
}
