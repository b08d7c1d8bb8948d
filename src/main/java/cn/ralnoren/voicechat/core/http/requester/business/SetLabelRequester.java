/*
 * Sets labels by sending labelList and labelType as "label_list" and "label_type". No data is
 * parsed back. Both values are Strings passed through unchanged, so any joining of several labels
 * into labelList is the caller's job.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001007
 * @appAction 设置标签
 */
public class SetLabelRequester extends SimpleHttpRequester<Void> {

    /**
     * Both fields are read when onPutParams runs. They are null unless assigned first.
     */
    public String labelList;
    public String labelType;

    public SetLabelRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_SET_LABEL;
    }

    @Override
    protected String getTaskId() {
        // The op type as text, for example op type 15 gives "15".
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("label_list", labelList);
        params.put("label_type", labelType);
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        // Void only permits null, so success reaches the listener with no data.
        return null;
    }
}
