/*
 * Lists a given user's blogs. toUserId and topNum are sent under the get-blog op type, and every
 * element of the reply's "data" array becomes a BlogInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户博客列表
 */
public class GetBlogRequester extends SimpleHttpRequester<List<BlogInfo>>{

    public GetBlogRequester(@NonNull OnResultListener<List<BlogInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLOG;
    }

    @Override
    protected String getTaskId() {
        // Depends only on the op type, so requests for different users share this id.
        return getOpType()+"";
    }

    @Override
    protected List<BlogInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "data" is absent or not an array.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),BlogInfo.class);
    }

    /**
     * Both ints default to 0 when left unassigned, and onPutParams then sends 0 for that key.
     */
    public int toUserId;
    public int topNum;
    /**
     * Values are autoboxed to Integer as they go into the map under snake_case keys.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("to_user_id",toUserId);
        mapParams.put("top_num",topNum);
    }
}
