/*
 * Loads the full list of user accounts from the pay WS endpoint, sending no parameters, and maps
 * the data array into UserAccount objects.
 */
package cn.ralnoren.voicechat.core.http.requester.pay;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新全部账户信息
 */
public class UserAccountRequester extends SimpleHttpRequester<List<UserAccount>> {
    public UserAccountRequester(@NonNull OnResultListener<List<UserAccount>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getPayWSUrl();
    }

    @Override
    protected int getOpType() {
        // Literal op type; the task id built from it is "1002002".
        return 1002002;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<UserAccount> onDumpData(JSONObject jsonObject) throws JSONException {
        // A data field that is missing or not an array throws JSONException before any mapping.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<UserAccount> list = JsonHelper.toList(jsonArray, UserAccount.class);
        return list;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
