/*
 * Derives the channel id by removing every underscore from the build flavor name, so "_123"
 * becomes "123".
 */
package cn.ralnoren.voicechat.util;

import cn.ralnoren.voicechat.BuildConfig;

public class AppUtil {

    /**
     * 渠道号(渠道包的flavor为"_渠道号")
     */
    public static String getChannel() {
        return BuildConfig.FLAVOR.replace("_", "");
    }
}
