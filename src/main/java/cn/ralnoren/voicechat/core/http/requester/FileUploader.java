/*
 * Uploads one local file through an NginxUploadTask and relays the task's progress, error,
 * completion and cancel callbacks to the UI thread. The constructor wraps the caller's callback
 * once. start() then builds the upload URL from Config.getFileUploadUrl() and the given
 * parameters, logs it, and creates and starts a task.
 */
package cn.ralnoren.voicechat.core.http.requester;

import android.util.Log;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.velmeria.upload.NginxUploadTask;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import java.io.File;
import java.util.Map;

/**
 * Describe:文件上传类
 */

public class FileUploader {
    private final String TAG = FileUploader.class.getSimpleName();
    private File file;
    private OnNginxUploadStateCallback onNginxUploadStateCallback;
    private NginxUploadTask nginxUploadTask;

    public FileUploader(File file, final OnNginxUploadStateCallback onNginxUploadStateCallback) {
        this.file = file;
        // 上传线程的回调转到主线程,调用者在回调里更新界面
        this.onNginxUploadStateCallback = new OnNginxUploadStateCallback() {
            @Override
            public void onUploadProgresssChange(final String sessionId, final long start, final long count, final long length) {
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onNginxUploadStateCallback.onUploadProgresssChange(sessionId, start, count, length);
                    }
                });
            }

            @Override
            public void onUploadException(final String sessionId, final Exception e) {
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onNginxUploadStateCallback.onUploadException(sessionId, e);
                    }
                });
            }

            @Override
            public void onUploadComplete(final String sessionId, final int retCode, final String result) {
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onNginxUploadStateCallback.onUploadComplete(sessionId, retCode, result);
                    }
                });
            }

            @Override
            public void onUploadCancle(final String sessionId) {
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onNginxUploadStateCallback.onUploadCancle(sessionId);
                    }
                });
            }
        };
    }

    /**
     * The path is turned into a File without checking that it exists.
     */
    public FileUploader(String path, OnNginxUploadStateCallback onNginxUploadStateCallback) {
        this(new File(path), onNginxUploadStateCallback);
    }

    /**
     * 开始上传
     */
    public void start(Map<String, String> params) {
        String url = getUploadUrl(params);
        String filePath = file.getAbsolutePath();
        Logger.log(Log.INFO, TAG + "->start()->url:" + url + ", filePath:" + filePath);
        // The session id is the MD5 of the decimal text of filePath.hashCode(), so the same path
        // always gives the same id. Each call replaces the reference held in nginxUploadTask with
        // a new task.
        nginxUploadTask = new NginxUploadTask(url, filePath, MD5Util.md5(filePath.hashCode() + ""), onNginxUploadStateCallback);
        nginxUploadTask.startUpload();
    }

    /**
     * 根据参数组织完成上传的链接
     */
    private String getUploadUrl(Map<String, String> params) {
        StringBuffer sbUrl = new StringBuffer(Config.getFileUploadUrl());
        sbUrl.append("?");
        for (String key : params.keySet()) {
            sbUrl.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = sbUrl.toString();
        // The loop leaves a trailing '&', which is cut off here. With {a=1, b=2} the result is
        // base?a=1&b=2; with an empty map it stays base?. Pair order follows the map's key
        // iteration.
        if (params.size() > 0) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
