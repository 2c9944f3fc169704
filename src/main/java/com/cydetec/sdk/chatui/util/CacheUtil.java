/*
 * Sizes the chat image caches: a directory under the app cache dir, a disk budget taken from the
 * volume, and a memory budget taken from the app's memory class.
 */
package com.cydetec.sdk.chatui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * 聊天图片缓存：目录与大小
 */
public class CacheUtil {

    private static final long MIN_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 250 * 1024 * 1024;

    public static File createChatImageDiskCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "chat_image");
        dir.mkdirs();
        return dir;
    }

    /**
     * 可用空间的2%，在10M到250M之间
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // If StatFs throws, size is still the 10 MB floor set above.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * 应用可用内存的1/8
     */
    public static long calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in MB and 1024L keeps the sum in long; a class of 256 gives 32 MB.
        return 1024L * 1024L * am.getMemoryClass() / 8;
    }
}
