/*
 * Logs in through a third-party account on the user web-service. The caller sets accountNum,
 * userPwd and the userOrigin code, which are sent with the app channel as user_from. The reply's
 * "data" object is mapped to a User.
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
 * 三方登陆
 */
public class ThirdLoginRequester extends SimpleHttpRequester<User> {

    public String accountNum;// 登录账号(手机号、第三方)
    public String userPwd;// 密码
    /**
     * Sent as user_origin; an unset field sends 0.
     */
    public int userOrigin;// 登录方式

    public ThirdLoginRequester(@NonNull OnResultListener<User> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return Config.getUserWSUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_USERWS_THIRD_LGOIN;
    }

    @Override
    protected String getTaskId() {
        // Unlike the other requesters here, the task id is a fixed literal and is not derived from
        // getOpType, so changing the op code leaves it unchanged.
        return "1000001";
    }

    @Override
    protected User onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data.getJSONObject("data"), User.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("account_num", accountNum);
        params.put("user_pwd", userPwd);
        params.put("user_origin", userOrigin);
        params.put("user_from", AppUtil.getChannel());
    }
}
