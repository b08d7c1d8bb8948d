/*
 * Adds or removes a friend. toUserId, friendType and actType are sent under the
 * add-or-delete-friend op type, with actType taking ACT_TYPE_ADD or ACT_TYPE_DEL. The reply body
 * is discarded.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或删除好友
 */
public class AddOrDelFriendRequester extends SimpleHttpRequester<Void> {

    /**
     * Values for actType; an unassigned actType is 0 and matches neither.
     */
    public static final int ACT_TYPE_ADD = 103;
    public static final int ACT_TYPE_DEL = 104;

    public AddOrDelFriendRequester(@NonNull OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_ADD_OR_DEL_FRIEND;
    }

    @Override
    protected String getTaskId() {
        // Same id for adds and deletes alike, since only the op type feeds it.
        return getOpType() + "";
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    // 参数
    public int toUserId;    //好友的用户ID
    /**
     * friendType starts at Constants.FriendType.FRIEND_TYPE_COMMON, so callers only assign it for
     * another type; toUserId and actType have no such preset.
     */
    public int friendType = Constants.FriendType.FRIEND_TYPE_COMMON;//好友类型，默认1
    public int actType;     //103添加  104删除

    /**
     * All three fields are boxed and sent on every call, the preset friendType included.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("to_user_id", toUserId);
        mapParams.put("friend_type", friendType);
        mapParams.put("act_type", actType);
    }
}
