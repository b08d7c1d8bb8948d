/*
 * Fetches the label list of the user in toUserId and converts the reply's "data" array into
 * LabelInfo objects. It sends "to_user_id" like its sibling requesters. It is the only one in this
 * group whose task id is not built from the op type here.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.LabelInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001006
 * @appAction 查询标签列表
 */
public class MyLabelRequester extends SimpleHttpRequester<List<LabelInfo>> {

    /**
     * Target user id sent as "to_user_id". It defaults to 0 when not set.
     */
    public int toUserId;

    public MyLabelRequester(@NonNull OnResultListener<List<LabelInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_MY_LABEL;
    }

    @Override
    protected String getTaskId() {
        // Returns whatever id SimpleHttpRequester produces by default instead of the op type
        // string the other requesters in this group build. Editing this changes how requests of
        // this class are identified by the base class.
        return super.getTaskId();
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }

    @Override
    protected List<LabelInfo> onDumpData(JSONObject json) throws JSONException {
        // JSONException propagates when "data" is not a JSON array.
        return JsonHelper.toList(json.getJSONArray("data"), LabelInfo.class);
    }
}
