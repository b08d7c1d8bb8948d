/*
 * Builds the query parameters for one file upload and passes them, with the file path and the
 * upload-state callback, to a new FileUploader. A subclass supplies the URL parts through the
 * abstract methods, and startUpload calls them each time it runs.
 */
package cn.ralnoren.voicechat.core.http.upload;

import android.support.annotation.NonNull;

import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.requester.FileUploader;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传基类：参数拼入上传地址，由FileUploader分块上传
 */
public abstract class BaseFileUploader {

    private final OnNginxUploadStateCallback callback;

    public BaseFileUploader(@NonNull OnNginxUploadStateCallback callback) {
        this.callback = callback;
    }

    protected abstract String getUrl();

    protected abstract int getOpType();

    protected abstract String getTaskId();

    protected abstract String getFilePath();

    protected abstract void onPutParams(Map<String, Object> params);

    public void startUpload() {
        Map<String, Object> params = new HashMap<>();
        onPutParams(params);
        Map<String, String> urlParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The fixed keys are written after the subclass parameters, so a user_id, op_type or
        // task_id put in onPutParams is overwritten. String.valueOf turns a null parameter value
        // into the text "null".
        urlParams.put("user_id", MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId() + "");
        urlParams.put("op_type", getOpType() + "");
        urlParams.put("task_id", getTaskId());
        new FileUploader(getFilePath(), callback).start(urlParams);
    }
}
