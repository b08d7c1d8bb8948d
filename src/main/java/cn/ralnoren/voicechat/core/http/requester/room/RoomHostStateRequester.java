/*
 * Sends the fields of one RoomHostStateInfo to the room service as five request parameters, then
 * maps the reply's "data" object into a new RoomHostStateInfo with JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.RoomHostStateInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房主状态
 */
public class RoomHostStateRequester extends SimpleHttpRequester<RoomHostStateInfo> {

    /**
     * Must be non-null before onPutParams runs, or the getter calls throw NullPointerException. It
     * is only read here and never replaced by the parsed reply.
     */
    public RoomHostStateInfo roomHostStateInfo;

    public RoomHostStateRequester(@NonNull OnResultListener<RoomHostStateInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_HOST_STATE;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected RoomHostStateInfo onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data.getJSONObject("data"), RoomHostStateInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Each value is read from its getter at the moment the parameters are built, so any change
        // made to the object before that point is picked up.
        params.put("room_id", roomHostStateInfo.getRoomId());
        params.put("room_type", roomHostStateInfo.getRoomType());
        params.put("act_type", roomHostStateInfo.getActType());
        params.put("nick_name", roomHostStateInfo.getNickName());
        params.put("sex", roomHostStateInfo.getSex());
    }
}
