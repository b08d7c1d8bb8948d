/*
 * Loads a list of blog entries filtered by a blog type and a start time. blogType and insertDt go
 * to the shared interface URL under the classify-dynamic op type. Each element of the reply's
 * "data" array is mapped to a BlogInfo.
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
 * [获取动态]
 */
public class ClassifyDynamicRequester extends SimpleHttpRequester<List<BlogInfo>> {

    public ClassifyDynamicRequester(@NonNull OnResultListener<List<BlogInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_GET_CLASSIFY_DYNAMIC;
    }

    @Override
    protected String getTaskId() {
        // Same id for every instance, because it depends only on the op type and not on blogType
        // or insertDt.
        return getOpType()+"";
    }

    @Override
    protected List<BlogInfo> onDumpData(JSONObject dataObj) throws JSONException {

        // getJSONArray throws JSONException if "data" is absent or is not an array, rather than
        // yielding an empty list.
        return  JsonHelper.toList(dataObj.getJSONArray("data"),BlogInfo.class);
    }

    //   ======= 参数
    public int blogType;      //博客类型

    /**
     * insertDt is sent exactly as set, with no format check here; blogType, being an int, goes out
     * as 0 if never assigned.
     */
    public String insertDt;  // 起始时间
    /**
     * Both fields are read when this runs, so assign them on the instance beforehand.
     */
    @Override
    protected void onPutParams(Map<String, Object> mapParams) {
        mapParams.put("blog_type",blogType);
        mapParams.put("insert_dt",insertDt);
    }
}
