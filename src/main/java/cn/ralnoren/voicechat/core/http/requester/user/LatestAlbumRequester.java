/*
 * Fetches a user's most recent album entries from the interface web-service. toUserId and topNum
 * become the to_user_id and top_num parameters. JsonHelper turns the "data" array in the reply
 * into a list of LatestAlbumInfo.
 */
package cn.ralnoren.voicechat.core.http.requester.user;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.entity.user.LatestAlbumInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.SimpleHttpRequester;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询最近照片
 */
public class LatestAlbumRequester extends SimpleHttpRequester<List<LatestAlbumInfo>> {

    public int toUserId;
    /**
     * Passed as top_num with no check here, so the default 0 or a negative value reaches the
     * request as it is.
     */
    public int topNum;

    public LatestAlbumRequester(@NonNull OnResultListener<List<LatestAlbumInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getUrl() {
        return Config.getInterfaceWS();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_INTERFACEWS_LATEST_ALBUM;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected List<LatestAlbumInfo> onDumpData(JSONObject data) throws JSONException {
        // Unlike the single-object requesters, this reads "data" with getJSONArray, so a reply
        // whose "data" is an object rather than an array throws JSONException.
        return JsonHelper.toList(data.getJSONArray("data"), LatestAlbumInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_user_id", toUserId);
        params.put("top_num", topNum);
    }
}
