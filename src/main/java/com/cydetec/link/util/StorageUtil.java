package com.cydetec.link.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.cydetec.common.utils.io.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Provides application storage paths
 */
public final class StorageUtil {

    private static final String TAG = StorageUtil.class.getSimpleName();

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String LINK_PIC = "LinkPic";

    private StorageUtil() {
    }

    /**
     * Return cache directory for current application, preferring external storage.
     *
     * @see #getCacheDirectory(Context, boolean)
     */
    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    /**
     * Return cache directory for current application
     * 
     * @param context The context
     * @param preferExternal Whether prefer the external cache directory when external storage is mounted and
     *            writable. Falls back to {@link Context#getCacheDir()} otherwise.
     * @return cache directory for current application
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        // 需要持有权限，WRITE_EXTERNAL_STORAGE
        File appCacheDir = null;
        // The external cache is tried only when storage is mounted, write permission is granted
        // and preferExternal is true. Otherwise it falls through to the internal cache.
        if (isExternalStorageAvailable(context) && preferExternal) {
            appCacheDir = getExternalCacheDir(context);
        }
        // Reached when external storage was skipped, or when getExternalCacheDir returned null
        // because the directory could not be got or created.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        // Last resort built from the package name. For example, package "a.b" gives
        // "/data/data/a.b/cache/". The directory is not created here.
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.d(TAG, "Can't define system cache directory! '%s' will be used." + cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Returns type under "<external storage>/Link" when external storage is usable, else under the
     * internal files dir, and tries to create it. If it still does not exist, the bare files path
     * is returned without the type segment.
     */
    public static File getLinkPublicDirectory(Context context, String type) {
        File appCacheDir;
        if (isExternalStorageAvailable(context)) {
            String pathStr = Environment.getExternalStorageDirectory() + "/Link";
            appCacheDir = new File(pathStr, type);
        } else {
            appCacheDir = new File(context.getFilesDir(), type);
        }
        FileUtil.checkAndMkdirs(appCacheDir.getPath());
        if (!appCacheDir.exists()) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/files/";
            Log.d(TAG, "Can't define system file directory! '%s' will be used." + cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * 手机中从拍照获得的图片所处的手机目录
     */
    public static String getPhoneExternalCameraPhotosPath(Context context) {
        // Returns an empty string, not null, when storage is unmounted or permission is missing,
        // so callers must check for empty.
        if (!isExternalStorageAvailable(context)) {
            return "";
        }
        String path = "";
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        path = path + "/";
        // For example, DCIM at "/storage/emulated/0/DCIM" gives "/storage/emulated/0/DCIM/Camera".
        // The directory is neither checked nor created.
        return path + "Camera";
    }

    /**
     * Returns application cache directory on external storage<br />
     * Cache directory will be created if it doesn't exist.
     *
     * @return Cache {@link File directory} or null if it is not available or can't be created
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir;
        dataDir = context.getExternalCacheDir();

        if (dataDir == null) {
            Log.w(TAG, "unable to get external cache dir");
            return null;
        }

        // The .nomedia marker is written only when this call creates the directory. A failure to
        // write it is logged and ignored.
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w(TAG, "Unable to create external cache directory");
                return null;
            }

            try {
                // non make media file
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return dataDir;
    }

    private static boolean isExternalStorageAvailable(Context context) {
        String state = "";
        // An exception while reading the state leaves it empty, and an empty state counts as
        // unavailable.
        try {
            state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Log.w(TAG, "The external storage is not mounted");
                return false;
            }
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // state stays empty, treated as unavailable
        }

        // Both the mounted state and the write permission must hold.
        return Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission(context);
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Log.e(TAG, "No external storage permission");
            return false;
        }
    }
}
