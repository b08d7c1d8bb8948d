/*
 * Starts phone-number registration on the user web-service with the account number as the only
 * parameter. No code or password is sent in this call, and the reply body is ignored since the
 * result type is Void.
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
 * 通过手机号码注册
 */
public class PhoneRegisterRequester extends SimpleHttpRequester<Void> {

    public String accountNum;// 登录账号(手机号、第三方)

    public PhoneRegisterRequester(@NonNull OnResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return Config.getUserWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_USERWS_PHONE_REGISTER;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        // Null is the only value a Void result can hold, so success carries no data.
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("account_num", accountNum);
    }
}
