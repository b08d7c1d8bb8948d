/*
 * Receives broadcasts and keeps only the custom-notification action, whose name is built from the
 * app's package name; any other action returns at once.
 */
package cn.ralnoren.voicechat.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 自定义通知的广播Action，用于监听自定义消息广播
        String receiveCustomNotification = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (!receiveCustomNotification.equals(intent.getAction())) {
            return;
        } else {

        }
    }
}
