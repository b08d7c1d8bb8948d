/*
 * Requests a list of RoomContributeCountInfo for a room from the room service, keyed by room id
 * and act type. The reply's "data" array is mapped to those items with JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.RoomContributeCountInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomContributeCountRequester extends SimpleHttpRequester<List<RoomContributeCountInfo>> {

    public int roomId;

    /**
     * Sent as "act_type" and also used as the task id.
     */
    public int actType;

    public RoomContributeCountRequester(@NonNull OnResultListener<List<RoomContributeCountInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_CONTRIBUTE_COUNT;
    }

    @Override
    protected String getTaskId() {
        // Unlike the op-type ids used in the other requesters, this id comes from actType: actType
        // 2 gives "2". Requests for different act types of the same room get distinct ids, while
        // equal act types share one id even across rooms.
        return actType + "";
    }

    @Override
    protected List<RoomContributeCountInfo> onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toList(data.getJSONArray("data"), RoomContributeCountInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
        params.put("act_type", actType);
    }
}
