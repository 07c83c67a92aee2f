/*
 * Clears and measures the app's internal and external cache directories and formats byte counts
 * for display. The external directory is used only when external storage is mounted, and both
 * deletion and size walks recurse into subdirectories.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 清除本应用内部缓存及外部缓存目录
     */
    public static boolean clearCache(Context context) {
        // 清除cache
        deleteDirectory(context.getCacheDir());
        // 清除sd卡的基于context.getExternalCacheDir()目录的缓存
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // The returned value reflects only the external directory; the outcome of the internal
            // deletion is not reported. Without mounted storage it returns true.
            return deleteDirectory(context.getExternalCacheDir());
        }
        return true;
    }

    public static String getCacheSize(Context context) throws Exception {
        long total = getFolderSize(context.getCacheDir());
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            total += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(total);
    }

    /**
     * Deletes depth-first, children before the directory itself, stopping at the first failure, so
     * the cache directories themselves are removed too. A null dir counts as success.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        if (dir == null)
            return true;
        return dir.delete();
    }

    /**
     * Sums file lengths in bytes recursively; any exception, such as a null file, is logged and
     * the sum gathered so far (0 for null) is returned.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileLi = file.listFiles();
            for (int i = 0; i < fileLi.length; i++) {
                if (fileLi[i].isDirectory()) {
                    size = size + getFolderSize(fileLi[i]);
                } else {
                    size = size + fileLi[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Takes bytes and divides by 1024 per unit, rounding half-up to two decimals: 1,536 gives
     * "1.50KB", and 5,242,880 gives 5,120 KB, then "5.00MB". Under 1,024 bytes it returns "0MB".
     */
    public static String formatFileSize(double value) {
        double size = value;
        String fileSizeString = "";
        size = size / 1024;
        if (size < 1) {
            fileSizeString = "0MB";
            return fileSizeString;
        }
        if (size < 1024) {
            fileSizeString = new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
            return fileSizeString;
        }
        size = size / 1024;
        if (size < 1024) {
            fileSizeString = new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
            return fileSizeString;
        }
        size = size / 1024;
        if (size < 1024) {
            fileSizeString = new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
            return fileSizeString;
        }
        size = size / 1024;
        // Anything of 1024 GB or more stays in TB, however large.
        fileSizeString = new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return fileSizeString;
    }
}
