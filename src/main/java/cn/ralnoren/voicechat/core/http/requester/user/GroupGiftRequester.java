/*
 * Requests the GroupGiftInfo for one target user from the interface web-service. The caller sets
 * toUserId, which is sent as to_user_id. The "data" object of the JSON reply is mapped to
 * GroupGiftInfo through JsonHelper.
 */
package cn.ralnoren.voicechat.core.http.requester.user;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.user.GroupGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupGiftRequester extends SimpleHttpRequester<GroupGiftInfo> {

    /**
     * Left unset it stays 0, and 0 is sent as to_user_id unchanged.
     */
    public int toUserId;

    public GroupGiftRequester(@NonNull OnResultListener<GroupGiftInfo> listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GROUP_GIFT;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected GroupGiftInfo onDumpData(JSONObject data) throws JSONException {
        // A missing or non-object "data" makes getJSONObject throw JSONException, which this
        // method passes on to its caller.
        return JsonHelper.toObject(data.getJSONObject("data"), GroupGiftInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
    }
}
