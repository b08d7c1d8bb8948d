/*
 * Fetches the member list of one room from the room service by room id and token, mapping the
 * reply's "data" array to RoomMemberInfo objects through JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取房间成员列表
 */
public class RoomMemberListRequester extends SimpleHttpRequester<List<RoomMemberInfo>> {

    public int roomId;

    /**
     * Put into the map as is; null when never set.
     */
    public String token;

    public RoomMemberListRequester(@NonNull OnResultListener<List<RoomMemberInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_MEMBER_LIST;
    }

    @Override
    protected String getTaskId() {
        // The other requesters here turn their op type into the id, but this one returns whatever
        // id the SimpleHttpRequester default provides.
        return super.getTaskId();
    }

    @Override
    protected List<RoomMemberInfo> onDumpData(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException when "data" is absent or not an array.
        return JsonHelper.toList(data.getJSONArray("data"), RoomMemberInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
        params.put("token", token);
    }
}
