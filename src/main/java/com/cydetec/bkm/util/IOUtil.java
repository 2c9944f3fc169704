/*
 * File and stream helpers: Java serialization of one object to and from a file, null-tolerant
 * existence checks and directory creation, several deletion routines, whole-content reads from
 * assets or files, and lookup of an image cache folder under the external cache. Most methods
 * report failure through a boolean or null and log or print exceptions instead of throwing them.
 * Log output goes through LL, so it appears only in debug mode.
 */
package com.cydetec.bkm.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class IOUtil {

    private static final String TAG = "IOUtil";
    private static final boolean DEBUG = false;

    private static void log(String msg) {
        LL.d(TAG, msg);
    }


    /**
     * Subfolder of the external cache that getImageCacheDir creates and returns.
     */
    private static final String IMAGE_DIR_NAME = "bkm_images";

    private IOUtil() {
    }

    /**
     * 序列化对象
     *
     * @param obj 需要序列化的对象
     * @param file 文件
     * @return Java序列化对象是否成功
     */
    public static boolean writeSerilizableObj(Object obj, File file) {
        // A null file or object fails before any disk access.
        if (file == null || obj == null) {
            return false;
        }
        // 如果父路径不存在，需要先创建
        if (!isFileExist(file.getParent())) {
            mkdirs(file.getParent());
            try {
                file.createNewFile();
            } catch (IOException e) {
                log(e.getMessage());
            }
        }
        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            out = new FileOutputStream(file);
            oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.flush();
            // True means writeObject and flush completed. The streams are closed afterwards in
            // finally, and a close failure is only logged, so it cannot change this result.
            return true;
        } catch (Exception e) {
            log(e.getMessage());
        } finally {
            close(out, oos);
        }

        return false;
    }

    /**
     * 读取序列化对象
     *
     * @param file 文件
     * @return 序列化对象
     */
    public static Serializable readSerilizableObj(File file) {
        // Returns null for a missing or unreadable file and for any failure while reading,
        // including a class that cannot be resolved or a top-level object that is not
        // Serializable.
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        FileInputStream in = null;
        ObjectInputStream ois = null;
        try {
            in = new FileInputStream(file);
            ois = new ObjectInputStream(in);
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            log(e.getMessage());
        } finally {
            close(ois, in);
        }

        return null;
    }

    /**
     * Closes each non-null argument in order, catching and logging any Throwable so that one
     * failing close does not skip the rest; a null array is ignored.
     */
    public static void close(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Throwable e) {
                        log(e.getMessage());
                    }
                }
            }
        }
    }

    public static boolean mkdirs(File root) {
        // Also false when the directory already exists, so a false result does not mean the
        // directory is missing.
        if (root == null || root.exists()) {
            return false;
        }
        return root.mkdirs();
    }

    public static boolean mkdirs(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return mkdirs(new File(path));
    }

    public static boolean isDirExist(File dir) {
        return isFileExist(dir) && dir.isDirectory();
    }

    public static boolean isDirExist(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean isFileExist(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public static boolean isFileExist(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isFileExist(new File(path));
    }

    public static boolean rename(File oldFile, String newFileName) {
        if (oldFile == null || TextUtils.isEmpty(newFileName)) {
            return false;
        }
        if (!isFileExist(oldFile)) {
            log("rename,file not exist,return false");
            return false;
        }
        // Renames within the same parent directory: for /a/b.txt and "c.txt" the target is
        // /a/c.txt. The result is that of File.renameTo.
        File newFile = new File(oldFile.getParent(), newFileName);

        return oldFile.renameTo(newFile);
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除的文件
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(File filePath) {
        // A null or missing file counts as already deleted and gives true.
        if (filePath == null || !filePath.exists()) {
            return true;
        }
        // The file is first renamed to its absolute path with the current millisecond count
        // appended, and that renamed path is then deleted; the result is that of deleting the
        // renamed path.
        File to = new File(filePath.getAbsolutePath() + System.currentTimeMillis());
        filePath.renameTo(to);
        return to.delete();
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return 参数为null时返回true，否则返回false
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        try {
            // Regular files go through deleteSingleFile and directories are walked recursively.
            // Directory entries themselves are not deleted here, and an exception anywhere stops
            // the walk and is printed.
            if (dir.isFile()) {
                deleteSingleFile(dir);
            } else {
                String[] children = dir.list();
                //递归删除目录中的子目录下
                for (String path : children) {
                    deleteDir(new File(dir, path));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取assets中的文件内容，失败返回null
     */
    public static String getFromAssets(Context context, String fileName) {

        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new ByteArrayOutputStream();

            int length = -1;
            // Reads the whole asset into memory in 1024-byte chunks, and out.toString decodes it
            // with the platform default charset. Any failure, including a missing asset, returns
            // null.
            byte[] buf = new byte[1024];
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
            out.close();
            in.close();
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFromFile(String file) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();

            int length = -1;
            byte[] buf = new byte[1024];
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
            out.close();
            in.close();
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the exception path; closing the already closed streams a
            // second time does not change the result.
            IOUtil.close(in, out);
        }
        return null;

    }

    /**
     * 删除文件或文件夹。
      * @param path 文件或文件夹路径
     * @return 是否删除成功
     */
    public static boolean delete(String path){
      File file = new File(path);
      // A missing path gives false; otherwise the call is dispatched by whether the path is a file
      // or a directory.
      if(!file.exists()){
          return false;
      }
      if(file.isFile()){
          return deleteFile(path);
      }else{
          return deleteDirectory(path);
      }
    }

    /**
     * 删除文件。
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path){
        File file = new File(path);
        boolean delete = false;
        // True only when the path is an existing regular file and File.delete succeeds.
        if(file.exists() && file.isFile() && file.delete()){
            delete = true;
        }
        return delete;
    }

    /**
     * 删除文件夹。
     * @param path 文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String path){
        if(!path.endsWith(File.separator)){
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if(!dirFile.exists() || !dirFile.isDirectory()){
            return false;
        }
        boolean delete = true;
        File[] files = dirFile.listFiles();
        // Depth-first: files are deleted and subdirectories are recursed into. The first failure
        // stops the loop, later entries stay in place, and the directory itself is then kept.
        for(int i=0;i<files.length;i++){
            if(files[i].isFile()){
                delete = deleteFile(files[i].getAbsolutePath());
                if(!delete){
                    break;
                }
            }else if(files[i].isDirectory()){
                delete = deleteDirectory(files[i].getAbsolutePath());
                if(!delete){
                    break;
                }
            }
        }
        if(!delete){
            return false;
        }
        // Reached only when every child was removed, so the empty directory's own delete decides
        // the result.
        if(dirFile.delete()){
            return true;
        }else{
            return false;
        }
    }

    public static File checkAndMkdirs(File dir) {
        // dir is returned whether or not mkdirs succeeded, so callers may get a path that still
        // does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImageCacheFile(Context context, String name) {
        File cache = getImageCacheDir(context);
        return new File(cache, name);

    }

    public static File getImageCacheDir(Context context) {
        // Resolves to the bkm_images folder under the external cache and creates it on first use.
        // getImageCacheFile only builds a path inside it and does not create the file.
        return checkAndMkdirs(new File(getCacheDir(context), IMAGE_DIR_NAME));
    }

    //图片缓存位置（外部缓存目录）
    public static File getCacheDir(Context context) {
        // Context.getExternalCacheDir returns null when shared storage is unavailable.
        return context.getExternalCacheDir();
    }

}
