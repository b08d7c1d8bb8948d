/*
 * Builds a verification-code check against the user web-service URL. Callers fill the public
 * fields. The overrides then supply the operation code, a task id derived from it and the request
 * parameters. The "data" object of the JSON reply is mapped to a User. Besides the code, the
 * request carries the account, the password and the app channel.
 */
package cn.ralnoren.voicechat.core.http.requester.user;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.core.manager.user.User;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.util.AppUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码校验
 */
public class CheckCodeRequester extends SimpleHttpRequester<User> {

    public String code;// 验证码
    public String accountNum;// 登录账号(手机号、第三方)
    public String userPwd;// 密码

    public CheckCodeRequester(@NonNull OnResultListener<User> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return Config.getUserWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_USERWS_SMS_VERIFY;
    }

    @Override
    protected String getTaskId() {
        // String concatenation turns the op code into its decimal text, e.g. an op code of 12
        // gives the task id "12".
        return getOpType() + "";
    }

    @Override
    protected User onDumpData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or is not an object, and that
        // exception propagates out of this method.
        return JsonHelper.toObject(data.getJSONObject("data"), User.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("code", code);
        params.put("account_num", accountNum);
        params.put("user_pwd", userPwd);
        // user_from is read from AppUtil when the parameters are built rather than set by the
        // caller.
        params.put("user_from", AppUtil.getChannel());
    }
}
