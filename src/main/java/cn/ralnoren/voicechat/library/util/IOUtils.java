/*
 * Blocking file and stream helpers. copyFile and download both stream through copy, report success
 * as a boolean and print failures instead of throwing. copy itself passes IOException up to its
 * caller. download writes to a temporary file beside the target and renames it into place, so an
 * interrupted transfer does not leave a partial file at the target path.
 */
package cn.ralnoren.voicechat.library.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IO工具
 */
public class IOUtils {

    /**
     * 复制文件，目标目录不存在时创建
     *
     * @return 是否成功
     */
    public static boolean copyFile(File src, File dest) {
        // Missing parent directories are created first; if that fails, opening dest throws and the
        // method returns false.
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even when opening or copying failed, and close skips nulls.
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载到文件，先写临时文件，完成后改名
     *
     * @return 是否成功
     */
    public static boolean download(String url, File file) {
        // For a target x.amr on thread 12, the temp file is x.amr.12.tmp.
        File temp = new File(file.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");// 同一文件可能同时在几个线程下载
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, redirects included, returns false before anything is
                // written to disk.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    copy(in, out);
                }
                // The rename result becomes the method's result, so a failed move reports false.
                return temp.renameTo(file);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at the end of the stream. Neither stream is closed or flushed here;
        // the caller owns both.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
