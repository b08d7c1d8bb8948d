/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which cannot be had here: a request already done by
 * the hub; its result (code 200: success) goes to the callback on the main thread.
 */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final T result;
    private final int code;

    InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NIMClient.post(() -> {
            if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
