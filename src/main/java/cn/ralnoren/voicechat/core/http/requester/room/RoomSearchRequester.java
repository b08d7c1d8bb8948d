/*
 * Searches rooms on the room service by sending a search type code and a key string, and maps the
 * reply's "data" array to RoomSearchInfo objects.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.RoomSearchInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间搜索，根据以下条件搜索房间：房间id，标签，房间名字
 */
public class RoomSearchRequester extends SimpleHttpRequester<List<RoomSearchInfo>> {

    /**
     * The three TYPE_ codes are the intended values of type. Nothing here rejects another value,
     * and the default 0 matches none of them.
     */
    public static final int TYPE_ROOM_ID = 1;

    public static final int TYPE_ROOM_LABEL = 2;

    public static final int TYPE_ROOM_NAME = 3;

    public int type;

    /**
     * The search text, sent as "key"; null if unset.
     */
    public String key;

    public RoomSearchRequester(@NonNull OnResultListener<List<RoomSearchInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_ROOM_SEARCH;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<RoomSearchInfo> onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toList(data.getJSONArray("data"), RoomSearchInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // For example, searching by name sets type to TYPE_ROOM_NAME, so "type" is 3 and "key"
        // holds the name.
        params.put("type", type);
        params.put("key", key);
    }
}
