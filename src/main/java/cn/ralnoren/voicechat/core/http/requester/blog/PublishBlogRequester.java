/*
 * Publishes a blog. The public fields (id, type, view mode, title, content and attachment list)
 * are copied into the parameter map under the upload-blog op type. The reply's "data" object
 * yields the blog id as a String. The constants list the values that blogType and viewMode are
 * meant to take.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.blog.UploadAttachInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [发表博客、微博]
 */
public class PublishBlogRequester extends SimpleHttpRequester<String> {

    /**
     * 博客类型
     */
    public static final int BLOG_TYPE_SG = 1;// 1伸冤
    /**
     * BLOG_TYPE_SG and BLOG_TYPE_MN are the two values meant for blogType; an unassigned blogType
     * stays 0, which is neither.
     */
    public static final int BLOG_TYPE_MN = 2;// 2民意

    /**
     * 查看范围
     */
    public static final int VIEW_MODE_PUBLIC = 0;// 公开
    /**
     * VIEW_MODE_PUBLIC equals an int field's default of 0, so an unassigned viewMode is sent as
     * the public mode.
     */
    public static final int VIEW_MODE_PRIVATE = 1;// 私

    public PublishBlogRequester(@NonNull OnResultListener<String> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return  Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_BLOG;
    }

    @Override
    protected String getTaskId() {
        // ""+getOpType() gives the same text as the getOpType()+"" form used by the other
        // requesters.
        return ""+getOpType();
    }

    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when "data" is missing, so no id is returned in that
        // case.
        JSONObject dataObj = jsonObject.getJSONObject("data");

        // optString does not throw when "blog_id" is absent from "data"; the method still returns
        // normally with the empty-string fallback.
        return dataObj.optString("blog_id");
    }

    public String blogId;             // 博客标识
    public int blogType;        // 博客类型：1伸冤  2民意
    public int viewMode;        // 查看范围：0公开 1私
    public String title;              // 标题
    public String content;            // 博客内容
    public List<UploadAttachInfo> uploadAttachInfos;     // 附件列表
    /**
     * attach_list is sent as a JSONArray that JsonHelper builds from uploadAttachInfos, not as the
     * List itself; every other entry is the raw field value.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("blog_id",blogId);
        mapParams.put("blog_type",blogType);
        mapParams.put("view_mode",viewMode);
        mapParams.put("title",title);
        mapParams.put("content",content);
        mapParams.put("attach_list", JsonHelper.toJSONArray(uploadAttachInfos));
    }
}
