/*
 * Turns both path strings into File objects and returns IOUtils.copyFile's boolean result.
 */
package cn.ralnoren.voicechat.library.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean copyFile(String srcPath, String destPath) {
        return IOUtils.copyFile(new File(srcPath), new File(destPath));
    }
}
