/*
 * Asks the room service for the focus list of one room and turns the reply's "data" array into
 * FocusInfo objects through JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.room;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.FocusInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关注列表
 */
public class FocusListRequester extends SimpleHttpRequester<List<FocusInfo>> {

    /**
     * Sent as "room_id"; it stays 0 unless set before onPutParams runs.
     */
    public int roomId;

    public FocusListRequester(@NonNull OnResultListener<List<FocusInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getRoomWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_ROOMWS_FOCUS_LIST;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type written as text, so op type 7 would become "7" and every
        // request of this class shares one id.
        return getOpType() + "";
    }

    @Override
    protected List<FocusInfo> onDumpData(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException when "data" is missing or not an array.
        return JsonHelper.toList(data.getJSONArray("data"), FocusInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("room_id", roomId);
    }
}
