/*
 * Null and empty checks, plus a digits-only test for strings.
 */
package cn.ralnoren.voicechat.library.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNumeric(String str) {
        // Null and "" are not numeric, and any non-digit, such as a sign or a decimal point, also
        // fails, so "-1" returns false.
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
