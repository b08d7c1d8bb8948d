/*
 * Looks up a ChatRoomInfo by user id on the room service: userId and token become the "user_id"
 * and "token" parameters, and the reply's "data" object is mapped to ChatRoomInfo by JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据用户id获取房间信息
 */
public class GetRoomByUidRequester extends SimpleHttpRequester<ChatRoomInfo> {

    public int userId;

    /**
     * Passed through unchanged; an unset token is put into the parameter map as null.
     */
    public String token;

    public GetRoomByUidRequester(@NonNull OnResultListener<ChatRoomInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_GET_ROOM_BY_UID;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type as text, so lookups for different users all share one id.
        return getOpType() + "";
    }

    @Override
    protected ChatRoomInfo onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data.getJSONObject("data"), ChatRoomInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("user_id", userId);
        params.put("token", token);
    }
}
