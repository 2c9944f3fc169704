/*
 * Extracts a ZIP archive into a directory and packs a list of files into one ZIP stream, both
 * copying bytes through a 2048-byte buffer. unZip walks every entry, skips any whose resolved path
 * falls outside the target directory, creates directories and parent folders as needed, and
 * reports any failure as false. toZip stores each file under its bare name and wraps any failure
 * in a RuntimeException.
 */
package com.cydetec.bkm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {

    // 缓冲区大小
    private final static int BUFFER_SIZE = 2048;

    /**
     * 解压缩功能 将srcFile文件解压到descDir目录下.
     *
     * @param srcFile 压缩文件
     * @param descDir 目标目录
     * @return 解压成功返回true，出现异常返回false
     */
    @SuppressWarnings("unchecked")
    public static boolean unZip(File srcFile, String descDir) {
        Long start = System.currentTimeMillis();
        boolean flag = srcFile.exists();

        ZipFile zipFile = null;
        // The ZipFile constructor below throws when srcFile is missing or is not a readable
        // archive; the catch then returns false before any entry is written.
        try {
            // 根据ZIP文件创建ZipFile对象
            zipFile = new ZipFile(srcFile);
            ZipEntry entry = null;
            String targetFileName = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            // canonicalDescDir ends in a separator so that the prefix test in the loop matches
            // whole directory names; a sibling such as /data/out2 then does not pass for
            // /data/out.
            int nNumber;
            // 目标目录的规范路径，用于防止entry名字跳出目标目录
            String canonicalDescDir = new File(descDir).getCanonicalPath() + File.separator;

            // 获取ZIP文件里所有的entry

            Enumeration<ZipEntry> enumeration = (Enumeration<ZipEntry>) zipFile.entries();

            // 遍历所有entry
            while (enumeration.hasMoreElements()) {
                entry = enumeration.nextElement();

                // Example: with descDir /data/out, an entry named ../x.txt resolves to
                // /data/x.txt, fails the prefix test and is skipped without stopping the loop.
                targetFileName = descDir + "/" + entry.getName();
                // 跳过指向目标目录之外的entry（如包含"../"）
                if (!new File(targetFileName).getCanonicalPath().startsWith(canonicalDescDir)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // 如果entry是一个目录，则创建目录
                    new File(targetFileName).mkdirs();
                    continue;
                } else {
                    // 如果entry是一个文件，则创建父目录
                    File targetFile = new File(
                            descDir + "/" + entry.getName());
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    // createNewFile returns false for an existing file, and the FileOutputStream
                    // below truncates it, so a repeated extraction overwrites earlier output.
                    targetFile.createNewFile();
                }
                // 将压缩文件内容写入到这个文件中, 出错时也关闭文件
                try (InputStream is = zipFile.getInputStream(entry);
                     FileOutputStream fos = new FileOutputStream(targetFileName)) {
                    while ((nNumber = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, nNumber);
                    }
                }
            }

            Long end = System.currentTimeMillis();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Files written before the failure stay on disk, so false says nothing about how far
            // extraction got.
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each file becomes one top-level entry named by File.getName(). Two files with the same name
     * in different folders therefore give a duplicate entry, which ZipOutputStream rejects and
     * this method rethrows wrapped. out is closed together with the ZIP stream in the finally
     * block.
     */
    public static void toZip(List<File> srcFileList, OutputStream out) throws Exception {
        Long start = System.currentTimeMillis();
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(out);
            for (File srcFile : srcFileList) {
                byte[] buf = new byte[BUFFER_SIZE];
                zos.putNextEntry(new ZipEntry(srcFile.getName()));
                int len;
                try (FileInputStream in = new FileInputStream(srcFile)) {
                    while ((len = in.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
            Long end = System.currentTimeMillis();
        } catch (Exception e) {
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            if (zos != null) {
                try {
                    // Closing the ZIP stream finishes the archive and also closes out; a failure
                    // here is only printed.
                    zos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
