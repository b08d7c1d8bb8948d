/*
 * Asks the interface web service for friend entries and turns the reply into a list of FriendInfo.
 * It sends no parameters of its own. It plugs into SimpleHttpRequester by supplying the URL, op
 * type, task id, an empty parameter hook and a parser, and the parsed list goes to the
 * OnResultListener passed to the constructor.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.business.FriendInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @funCode 1001304
 * @appAction 获取关注用户在线状态
 */
public class GetOnlineFriendRequester extends SimpleHttpRequester<List<FriendInfo>> {

    public GetOnlineFriendRequester(@NonNull OnResultListener<List<FriendInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_ONLINE_FRIEND;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type as decimal text, so an op type of 7 gives "7". Every instance
        // of this class therefore shares one id.
        return getOpType() + "";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected List<FriendInfo> onDumpData(JSONObject json) throws JSONException {
        // Converts the reply's "data" array element by element. org.json throws JSONException when
        // "data" is missing or is not an array.
        return JsonHelper.toList(json.getJSONArray("data"), FriendInfo.class);
    }
}
