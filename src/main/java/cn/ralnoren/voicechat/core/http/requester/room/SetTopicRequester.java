/*
 * Sets a room's topic on the room service by sending the room id, label id and title. The reply
 * body is not parsed, so the result is always null.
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
 * 设置房间话题
 */
public class SetTopicRequester extends SimpleHttpRequester<Void> {

    public int roomId;

    /**
     * Sent as "label_id"; 0 when unset.
     */
    public int labelId;

    /**
     * The topic text; put into the map as null if never assigned.
     */
    public String title;

    public SetTopicRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_SET_TOPIC;
    }

    @Override
    protected String getTaskId() {
        // All topic updates use the same op-type task id.
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
        params.put("label_id", labelId);
        params.put("title", title);
    }
}
