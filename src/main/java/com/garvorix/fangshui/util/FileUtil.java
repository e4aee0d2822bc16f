/*
 * Writes a Bitmap as a PNG file under the app's external pictures directory, falling back to the
 * internal files directory, and returns the absolute path or null.
 */
package com.garvorix.fangshui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件
 */
public class FileUtil {

    /**
     * 把图片存为 PNG 文件（应用图片目录下的 fileName），返回文件路径；失败返回 null。
     */
    public static String savePicture(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir can return null when shared storage is not available, so the
        // internal files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The directory is created before the stream opens; an existing file of the same name is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally on both the success and the failure path; a close
            // failure is only printed, and the return value already chosen stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
