/*
 * Reads the topic of one room from the room service, sending only "room_id" and mapping the
 * reply's "data" object to TopicInfo through JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.TopicInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取话题
 */
public class GetTopicRequester extends SimpleHttpRequester<TopicInfo> {

    /**
     * Public and read in onPutParams; leaving it unset sends 0.
     */
    public int roomId;

    public GetTopicRequester(@NonNull OnResultListener<TopicInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_GET_TOPIC;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type as text, so 7 would give "7". It is the same for every topic
        // request, whatever the room.
        return getOpType() + "";
    }

    @Override
    protected TopicInfo onDumpData(JSONObject data) throws JSONException {
        // A missing or non-object "data" field throws JSONException.
        return JsonHelper.toObject(data.getJSONObject("data"), TopicInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
    }
}
