/*
 * Adds a user to the blacklist or removes one from it. toUserId and act are sent under a single op
 * type, with act choosing the direction. The reply body is ignored because the result type is
 * Void.
 */
package cn.ralnoren.voicechat.core.http.requester.business;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或删除黑名单
 */
public class AddOrDelBlackRequester extends SimpleHttpRequester<Void>{

    public AddOrDelBlackRequester(@NonNull OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_ADD_OR_DEL_BLACK;
    }

    @Override
    protected String getTaskId() {
        // The same id covers both add and delete, so it cannot tell the two actions apart.
        return getOpType()+"";
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        // Returns the only value Void allows, without reading the reply.
        return null;
    }
    // 101添加  102删除
    public static final int ACT_ADD = 101;
    /**
     * act is meant to hold ACT_ADD or ACT_DEL; an unassigned act is 0, matches neither, and is
     * sent as-is because onPutParams does no check.
     */
    public static final int ACT_DEL = 102;
    // ========== 参数
    public int act;         //101添加  102删除
    public int toUserId;
    /**
     * These codes, 101 and 102, differ from the 103 and 104 used by AddOrDelFriendRequester, so
     * the two sets are not interchangeable.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("to_user_id",toUserId);
        mapParams.put("act",act);
    }
}
