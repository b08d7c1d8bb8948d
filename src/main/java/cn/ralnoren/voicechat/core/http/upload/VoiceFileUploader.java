/*
 * Uploads an audio file to the file-upload URL for a blog post or a message, using the voice op
 * code. It sends the same thread_id and model_type parameters as BlogFileUploader.
 */
package cn.ralnoren.voicechat.core.http.upload;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import java.util.Map;

/**
 * 提交音频信息
 */
public class VoiceFileUploader extends BaseFileUploader {

    /**
     * Defaults to an empty string, so thread_id is put as "" rather than null when the caller does
     * not set it.
     */
    public String threadId = "";
    public String filePath;
    public int modelType;// 1为消息附件，0为博客附件

    public VoiceFileUploader(@NonNull OnNginxUploadStateCallback callback) {
        super(callback);
    }

    @Override
    protected String getUrl() {
        return Config.getFileUploadUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.OPTYPE_FS_UPLOAD_BLOG_OR_MSG_VOICE;
    }

    @Override
    protected String getTaskId() {
        return getOpType() + "";
    }

    @Override
    protected String getFilePath() {
        return filePath;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("thread_id", threadId);
        params.put("model_type", modelType);
    }
}
