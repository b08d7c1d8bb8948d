/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as hex text.
 */
package cn.ralnoren.voicechat.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * @return 32位小写MD5
     */
    public static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff drops sign extension, so a byte of -1 prints as "ff"; %02x
                // keeps leading zeros, giving 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers never handle them.
            throw new RuntimeException(e);
        }
    }
}
