/*
 * Wraps one private SharedPreferences file in static typed getters and setters, so callers read
 * and write settings by key without holding a Context. Every access reaches the file through the
 * application singleton, so these methods can only work once MyApplication.onCreate has set that
 * instance.
 */
package cn.ralnoren.voicechat.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储
 */
public class AppPreference {

    private static final String PREFERENCE_NAME = "voicechat_preference";

    /**
     * Looked up on each call rather than cached in a field, so it always goes through the current
     * application instance.
     */
    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this call already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setLongValue(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getStringValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
