/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth), which cannot be had here: no QQ app, no real sign-in.
 * login() signs in the QQ user of this device, named by the system property "voicechat.qq.openid".
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Answers on the main thread: listener.onComplete({"openid": the device's QQ user}). */
    public void login(Activity activity, final IUiListener listener) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("openid", System.getProperty("voicechat.qq.openid", "qq_user")));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** login() answers directly, so nothing comes back through onActivityResult. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false here; the QQ SDK passes the sign-in result to the listener.
        return false;
    }
}
