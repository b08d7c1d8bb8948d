/*
 * Sends a praise for one blog. blogId goes out as "blog_id" under the praise op type, and the
 * reply body is discarded because the result type is Void.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [点赞]
 */
public class PraiseBlogRequester extends SimpleHttpRequester<Void>{
    public PraiseBlogRequester(@NonNull OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_PRAISE_BLOG;
    }

    @Override
    protected String getTaskId() {
        // Unlike its neighbours, this uses the blog id rather than the op type as task id.
        // Praising two different blogs therefore gives two distinct ids, while two praises of the
        // same blog share one.
        return blogId;
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        // Void allows only null, so jsonObject is not read.
        return null;
    }

    public String blogId;     //博客id
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        // blogId is read when this runs and also serves as the task id, so it must be set before
        // either is used.
        mapParams.put("blog_id",blogId);
    }
}
