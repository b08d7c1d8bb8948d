/*
 * Helper activity that asks the system for any image on creation; when the picker returns, it
 * turns the chosen URI into a local file path, returns it under the "file" extra and finishes. A
 * cancelled or failed pick finishes without setting RESULT_OK.
 */
package cn.ralnoren.voicechat.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.library.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 从系统相册选择图片，结果Intent的"file"为图片的本地路径
 */
public class SystemImageChooserActivity extends Activity {
    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a data URI is processed, and every path still reaches
        // finish().
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getRealPathFromURI(this, data.getData());
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("file", path));
            }
        }
        finish();
    }

    /**
     * 临时图片文件(用于裁剪结果等)
     */
    public static File createTempFile() {
        return new File(PathConfig.getTempFile(), UUID.randomUUID() + ".jpg");
    }

    /**
     * file:// 直接取路径，其它(content://)复制到临时文件后返回其路径，失败返回null
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = createTempFile();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                IOUtils.copy(in, out);
            } finally {
                // Both streams are closed in finally, so a failed copy still releases them.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the caller receives null and sets no result.
            return null;
        }
        return file.getAbsolutePath();
    }
}
