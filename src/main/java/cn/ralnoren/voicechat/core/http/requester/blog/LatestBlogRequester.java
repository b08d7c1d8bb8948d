/*
 * Fetches the latest blogs with no caller-supplied parameters, mapping each element of the reply's
 * "data" array to LatestBlogInfo. It differs from GetBlogRequester only in its op type, its
 * element class and having no fields.
 */
package cn.ralnoren.voicechat.core.http.requester.blog;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.blog.LatestBlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新博客
 */
public class LatestBlogRequester extends SimpleHttpRequester<List<LatestBlogInfo>> {


    public LatestBlogRequester(@NonNull OnResultListener<List<LatestBlogInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return  Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_LATEST_BLOG;
    }

    @Override
    protected String getTaskId() {
        // The text of the op type, so every instance shares one id.
        return getOpType()+"";
    }

    @Override
    protected List<LatestBlogInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // Throws JSONException if "data" is missing or is not an array.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),LatestBlogInfo.class);
    }

    /*
    无任何附加参数
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {

    }
}
