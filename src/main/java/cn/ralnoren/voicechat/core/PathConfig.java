/*
 * Works out the app's file locations: a "VoiceChat" folder on external storage with "temp" and
 * "image" subfolders, plus the app-private cache directory. onAppStart clears the temp folder and
 * recreates it, using the recursive deleteFile.
 */
package cn.ralnoren.voicechat.core;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class PathConfig {

    public static File getHomeFile() {
        File sdCardRoot = Environment.getExternalStorageDirectory();

        return new File(sdCardRoot, "VoiceChat");
    }

    public static File getCacheFile() {
        return MyApplication.getInstance().getCacheDir();
    }

    public static File getTempFile() {
        return new File(getHomeFile(), "temp");
    }

    public static void onAppStart() {
        File appTempDirectory = getTempFile();

        // Deleting first drops leftovers from earlier runs. mkdirs then also creates the missing
        // parents, such as the home folder.
        deleteFile(appTempDirectory);
        appTempDirectory.mkdirs();

        // A ".nomedia" file tells Android media scanners to skip this folder. If creating it
        // fails, the error is only printed.
        File nomedia = new File(appTempDirectory, ".nomedia");

        try {
            nomedia.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. A missing path
     * gives null from listFiles, and its delete just returns false. All results are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();

        } else {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }

            file.delete();
        }
    }

    public static File getImageCacheHomeFile() {
        return new File(PathConfig.getHomeFile(), "image");
    }

    public static File createImageCacheFile(String url) {
        // hashCode can be negative, so -123 becomes "_123". Different URLs with the same hash
        // share one file.
        String fileName = url.hashCode() + "";
        fileName = fileName.replace("-", "_");

        return new File(PathConfig.getImageCacheHomeFile(), fileName);
    }

    public static String createImageCachePath(String url) {
        return createImageCacheFile(url).getAbsolutePath();
    }

}
