/*
 * Fetches the detail of one blog. It sends the blog id held in blogId to the shared interface URL
 * under the blog-detail op type. The "data" object of the reply becomes a BlogDetailInfo, which is
 * typed for the listener given to the constructor.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogDetailInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取博客详情
 */
public class BlogDetailRequester extends SimpleHttpRequester<BlogDetailInfo>{
    public BlogDetailRequester(@NonNull OnResultListener<BlogDetailInfo> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLOG_DETAIL;
    }

    @Override
    protected String getTaskId() {
        // The task id is the op type rendered as text, so every instance of this class reports the
        // same id whatever blogId holds.
        return getOpType()+"";
    }

    @Override
    protected BlogDetailInfo onDumpData(JSONObject jsonObject) throws JSONException {

        // getJSONObject throws JSONException when "data" is missing or is not an object, so such a
        // reply makes this method throw instead of returning null.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"),BlogDetailInfo.class);

    }

    // ===参数
    public String blogId;
    /**
     * Reads blogId at the moment it runs, so set the field first; an unassigned String field
     * contributes null for "blog_id".
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("blog_id",blogId);
    }
}
