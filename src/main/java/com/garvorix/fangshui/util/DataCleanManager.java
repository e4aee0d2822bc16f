/*
 * Measures and clears the app's internal and external cache directories. getTotalCacheSize walks
 * both trees with getFolderSize, adds the byte counts and formats the sum once with getFormatSize;
 * clearAllCache empties both trees with deleteDir. Both public methods tolerate a missing external
 * cache directory, because each helper returns early on null.
 */
package com.garvorix.fangshui.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除：应用内部缓存目录及外部缓存目录。
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // then adds 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // Only the contents are removed, so both cache directories still exist afterwards.
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的内容，保留目录本身
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first because File.delete does not remove a directory
                // that still has entries.
                deleteDir(child);
            }
            // An item that cannot be removed stays in place and the loop moves on to the next
            // child.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file contributes its own length in bytes.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, in which case the directory counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小：0 字节为 "0.0Byte"
     */
    private static String getFormatSize(double size) {
        // Sizes below 1024 bytes are printed raw as a double, so 512 becomes "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounding goes through Double.toString so that HALF_UP works on the decimal digits
            // shown; 1536 bytes gives 1.5 KB and prints "1.50KB", and 5,242,880 bytes falls
            // through to "5.00MB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Anything at or above 1024 MB is shown in GB with two decimals.
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
