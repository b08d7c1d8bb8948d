/*
 * Asks the server for a blog id. No parameters are added, and the op type alone selects the
 * get-blog-id operation. The reply's "data" object is mapped onto a BlogIdInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogIdInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取博客blogId
 */
public class GetBlogIdRequester extends SimpleHttpRequester<BlogIdInfo>{

    public GetBlogIdRequester(@NonNull OnResultListener<BlogIdInfo> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLOG_ID;
    }

    @Override
    protected String getTaskId() {
        // The text form of the op type, identical for every instance.
        return getOpType()+"";
    }

    @Override
    protected BlogIdInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when "data" is missing or not an object, instead of returning null.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"),BlogIdInfo.class);
    }
    /**
     * Leaves the map untouched: the operation takes no caller input, which is why the class
     * declares no parameter fields.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {

    }
}
