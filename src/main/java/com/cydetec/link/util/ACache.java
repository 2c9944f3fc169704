/*
 * Stores strings as files in a named subfolder of the app cache directory, one file per key. get
 * creates the folder up front, put writes a value as UTF-8, getAsString reads it back and clear
 * empties the folder. I/O failures never reach the caller.
 */
package com.cydetec.link.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存：缓存目录下以cacheName为名的文件夹，每个key一个文件
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // The file name is the decimal hashCode of the key, so "a" is stored in a file named
            // 97; an existing file is overwritten.
            Files.write(new File(mDir, String.valueOf(key.hashCode())).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        File file = new File(mDir, String.valueOf(key.hashCode()));
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes only the files directly in the folder; the folder itself stays, so later puts still
     * work.
     */
    public void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
