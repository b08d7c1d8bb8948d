/*
 * Fetches a user's business card. userId and token are sent under the get-card op type, and the
 * reply's "data" object is mapped to a BusinessCard.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取名片
 */
public class GetBusinessCardRequester extends SimpleHttpRequester<BusinessCard> {

    public GetBusinessCardRequester(@NonNull OnResultListener<BusinessCard> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_CARD;
    }

    @Override
    protected String getTaskId() {
        // Derived only from the op type, so cards for different users share this id.
        return getOpType()+"";
    }

    @Override
    protected BusinessCard onDumpData(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when "data" is absent or not an object.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"),BusinessCard.class);
    }

    // ======= 参数
    public int userId;    //名片用户id
    /**
     * Like userId, token is sent unchecked; an unassigned userId goes out as 0 and an unassigned
     * token as null.
     */
    public String token;

    /**
     * This request keys the user as "user_id", not the "to_user_id" used by the other requesters
     * in this package.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("user_id", userId);
        mapParams.put("token", token);
    }
}
