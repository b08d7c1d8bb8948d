/*
 * Fetches the task list from the interface WS endpoint with no request parameters, then turns the
 * reply's data array into TaskInfo objects through JsonHelper. The task id is the op type as a
 * string, so every request of this type carries the same id.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.TaskInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskRequester extends SimpleHttpRequester<List<TaskInfo>> {

    public TaskRequester(@NonNull OnResultListener<List<TaskInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_TASK;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<TaskInfo> onDumpData(JSONObject jsonObject) throws JSONException {

        // Expects data to be a JSON array; getJSONArray throws JSONException when it is missing or
        // of another type. Each element is then mapped to a TaskInfo by JsonHelper.toList.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        return JsonHelper.toList(jsonArray, TaskInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
    }
}
