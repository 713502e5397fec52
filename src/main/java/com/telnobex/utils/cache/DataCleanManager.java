/*
 * Measures and empties the app's internal and external cache directories, reporting their combined
 * size as readable text.
 */
package com.telnobex.utils.cache;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = FileUtils.getLength(context.getCacheDir());
        // The external cache directory is null when shared storage is unavailable, so its size is
        // added only when one exists.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            size += FileUtils.getLength(externalCacheDir);
        }
        // The second argument keeps one digit after the decimal point in the formatted size.
        return ConvertUtils.byte2FitMemorySize(size, 1);
    }

    public static void clearAllCache(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        FileUtils.deleteAllInDir(context.getExternalCacheDir());
    }
}
