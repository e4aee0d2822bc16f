/*
 * Draws a caption in the bottom-right corner of a picture file, saves the result as a JPEG in a
 * folder named watermark, and can later delete such files. createWatermark makes the bitmap,
 * saveBitmap stores it and returns its path, and deleteImageFile takes that path back. DIR_NAME is
 * the state all three share: deletion recognises only files that saveBitmap put in that folder.
 */
package com.garvorix.fangshui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加水印（右下角文字），保存与删除水印图片。
 */
public class ImageUtilRemark {

    /**
     * 水印图片所在目录名：deleteImageFile 只删除这里的文件，不动相册里的原图。
     */
    private static final String DIR_NAME = "watermark";

    /**
     * 读入图片并在右下角写上 text；图片读不出时返回 null。内存不足时抛 OutOfMemoryError。
     */
    public static Bitmap createWatermark(String path, String text) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return null;
        }
        // A decoded bitmap may be immutable, so a mutable ARGB_8888 copy is needed before a Canvas
        // can draw on it. The source is recycled only when copy returned a different object, so
        // the bitmap returned is never the one freed.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != src) {
            src.recycle();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size is one twentieth of the shorter side, with a floor of 12 px. A 1080×1920
        // picture gets 54 px; a 200×150 picture gets 12 instead of 7.5.
        paint.setTextSize(Math.max(12, Math.min(width, height) / 20f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Half the text size is the gap from the right and bottom edges. The baseline sits that
        // far above the bottom, so descenders can reach into the gap.
        float margin = paint.getTextSize() / 2;
        canvas.drawText(text, width - bounds.width() - margin, height - margin, paint);
        return bitmap;
    }

    /**
     * 把图片存为 JPEG，返回文件路径；bitmap 为 null 或写入失败时返回 null。
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // When getExternalFilesDir returns null, the file goes to internal storage instead.
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, DIR_NAME);
        dir.mkdirs();
        // The timestamp is combined with the bitmap's hash so that two saves in the same
        // millisecond are less likely to share a name.
        File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除 saveBitmap 生成的水印图片；其它路径（如原图）不删除。
     */
    public static void deleteImageFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Only a file whose direct parent folder is named watermark is deleted, so passing the
        // original photo path leaves that photo in place. The result of delete is ignored.
        if (parent != null && DIR_NAME.equals(parent.getName()) && file.isFile()) {
            file.delete();
        }
    }
}
