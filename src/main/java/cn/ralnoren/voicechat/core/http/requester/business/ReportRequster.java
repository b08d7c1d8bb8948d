/*
 * Reports a user by sending toUserId and reason as "to_user_id" and "reason". It returns the
 * reply's "data.to_user_id" as an Integer. The listener therefore receives the user id echoed by
 * the server, or 0 when that field is absent.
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
 * @funCode 1001012
 * @appAction 举报用户及聊天记录
 */
public class ReportRequster extends SimpleHttpRequester<Integer> {

    /**
     * Public int constants with values 1 and 2. onPutParams sends reason as a plain int and does
     * not compare it with them.
     */
    public static final int REPORT_CHAT = 1;
    public static final int REPORT_USERINFO = 2;

    /**
     * Both values go out as ints, and an unset field sends 0.
     */
    public int toUserId;
    public int reason;

    public ReportRequster(@NonNull OnResultListener<Integer> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_REPORT;
    }

    @Override
    protected String getTaskId() {
        // The op type as text, for example "10" for op type 10.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
        params.put("reason", reason);
    }

    @Override
    protected Integer onDumpData(JSONObject json) throws JSONException {
        // A missing "data" object throws JSONException. A missing or non-numeric "to_user_id"
        // yields 0, so {"data":{}} gives 0.
        return json.getJSONObject("data").optInt("to_user_id", 0);
    }
}
