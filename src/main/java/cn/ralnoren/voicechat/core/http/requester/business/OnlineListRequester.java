/*
 * Retrieves a list of online members as OnlineMemberInfo objects. userType and loginDt are sent as
 * "user_type" and "login_dt", and the reply's "data" array is converted into the result. Like its
 * siblings, it relies on SimpleHttpRequester for the request and supplies only constants,
 * parameters and parsing.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineMemberInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001202
 * @appAction 获取在线用户列表
 */
public class OnlineListRequester extends SimpleHttpRequester<List<OnlineMemberInfo>> {

    /**
     * Sent as "user_type". It is 0 when not assigned.
     */
    public int userType;
    /**
     * Passed through as a String with no parsing or format check. It is null unless the caller
     * sets it.
     */
    public String loginDt;

    public OnlineListRequester(@NonNull OnResultListener<List<OnlineMemberInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_ONLINE_LIST;
    }

    @Override
    protected String getTaskId() {
        // Decimal op type, so op type 2 produces "2" for every instance.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("user_type", userType);
        params.put("login_dt", loginDt);
    }

    @Override
    protected List<OnlineMemberInfo> onDumpData(JSONObject json) throws JSONException {
        // Elements of "data" become OnlineMemberInfo. A missing or non-array "data" throws
        // JSONException.
        return JsonHelper.toList(json.getJSONArray("data"), OnlineMemberInfo.class);
    }
}
