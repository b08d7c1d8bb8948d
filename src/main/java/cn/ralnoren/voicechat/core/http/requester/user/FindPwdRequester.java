/*
 * Sends a password-reset request to the user web-service with the account, the verification code
 * and the new password. The result type is Void, so nothing from the reply is handed back.
 */
package cn.ralnoren.voicechat.core.http.requester.user;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPwdRequester extends SimpleHttpRequester<Void> {

    public String accountNum;// 登录账号(手机号码)
    public String code;// 验证码
    public String userPwd;// 密码

    public FindPwdRequester(@NonNull OnResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return Config.getUserWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_USERWS_FIND_PWD;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        // Returning null, the only value a Void can hold, means the response JSON is not read at
        // all.
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("account_num", accountNum);
        params.put("code", code);
        // Unset String fields go into the map as null. Unlike the login requesters, no user_from
        // channel is added.
        params.put("user_pwd", userPwd);
    }
}
