/*
 * Sends profile card changes to the interface WS endpoint. Nickname, signature, avatar, sex and
 * birthday are read from public fields, and only those with content become request parameters. No
 * data is read from the reply; onDumpData returns null for the Void result.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改名片信息
 */
public class UpdateBusinessCardRequester extends SimpleHttpRequester<Void> {


    public String nickName;
    public String signatureDesc;
    public String avatar;
    public String sex;
    public String brithday;

    public UpdateBusinessCardRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_UPDATE_CARD;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    /**
     * Success needs no payload, so nothing is read from jsonObject.
     */
    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Each field is checked with StringUtils.isEmpty on its own. For example, setting only
        // nickName and avatar yields a map with just nick_name and avatar.
        if (!StringUtils.isEmpty(nickName))
            params.put("nick_name", nickName);
        if (!StringUtils.isEmpty(signatureDesc))
            params.put("signature_desc", signatureDesc);
        if (!StringUtils.isEmpty(avatar))
            params.put("avatar", avatar);
        if (!StringUtils.isEmpty(sex))
            params.put("sex", sex);
        if (!StringUtils.isEmpty(brithday))
            params.put("brithday", brithday);

    }
}
