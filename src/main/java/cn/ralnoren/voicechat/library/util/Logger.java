/*
 * Debug-only logging: an instance writes info messages under its own tag, while the static methods
 * write under the shared TAG and map out-of-range levels to DEBUG.
 */
package cn.ralnoren.voicechat.library.util;

import android.util.Log;

import cn.ralnoren.voicechat.BuildConfig;

/**
 * 日志工具
 */
public class Logger {

    private static final String TAG = "VoiceChat";

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void i(String format, Object... args) {
        // Formatting happens only inside this check, so release builds skip both String.format and
        // the log call.
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.format(format, args));
        }
    }

    /**
     * @param level 日志级别，小于Log.VERBOSE时按Log.DEBUG输出
     */
    public static void log(int level, String message) {
        if (BuildConfig.DEBUG) {
            // Levels below Log.VERBOSE, such as 0, are sent as Log.DEBUG; String.valueOf turns a
            // null message into the text "null".
            Log.println(level < Log.VERBOSE ? Log.DEBUG : level, TAG, String.valueOf(message));
        }
    }

    public static void logI(int level, String message) {
        log(level, message);
    }
}
