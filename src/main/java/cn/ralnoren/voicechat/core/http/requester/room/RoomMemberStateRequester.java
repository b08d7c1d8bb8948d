/*
 * Flattens one RoomMemberStateInfo into seven parameters and sends them to the room service, then
 * maps the reply's "data" object into a new RoomMemberStateInfo with JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间成员状态
 */
public class RoomMemberStateRequester extends SimpleHttpRequester<RoomMemberStateInfo> {

    /**
     * Required: onPutParams dereferences it, so a null value throws NullPointerException. The
     * parsed reply is a new object and is not written back here.
     */
    public RoomMemberStateInfo roomMemberStateInfo;

    public RoomMemberStateRequester(@NonNull OnResultListener<RoomMemberStateInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_MEMBER_STATE;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected RoomMemberStateInfo onDumpData(JSONObject data) throws JSONException {
        // Throws JSONException if the reply lacks a "data" object.
        return JsonHelper.toObject(data.getJSONObject("data"), RoomMemberStateInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomMemberStateInfo.getRoomId());
        params.put("act_type", roomMemberStateInfo.getActType());
        // Sends seven keys in all. Compared with the host-state request, it drops room_type and
        // adds e_user_id, e_type and order_id.
        params.put("e_user_id", roomMemberStateInfo.geteUserId());
        params.put("e_type", roomMemberStateInfo.geteType());
        params.put("nick_name", roomMemberStateInfo.getNickName());
        params.put("sex", roomMemberStateInfo.getSex());
        params.put("order_id", roomMemberStateInfo.getOrderId());
    }

}
