/*
 * Gives a new file path for a camera photo and asks the media scanner to index a saved photo.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ke.lanvanix.LanvaNix;

import java.io.File;

/**
 * 聊天中拍照的文件
 */
public class FileUtils {

    /**
     * 拍照保存的文件，位于应用的图片目录，按时间命名
     */
    public static File buildPhotoFile() {
        File dir = LanvaNix.getPluginContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so photos then
            // go to internal storage. Names are unique only per millisecond.
            dir = new File(LanvaNix.getPluginContext().getFilesDir(), "photos");
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 通知媒体库收录照片
     */
    public static void scanPhotos(String path, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
