/*
 * Computes MD5 digests as 32 lowercase hex characters, either from a string's UTF-8 bytes or by
 * streaming a file in 8 KB blocks. Any failure is printed and answered with null.
 */
package com.cydetec.bkm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * md5 工具: 32 位小写十六进制串
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            // A null text throws inside the try and so also yields null.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的 md5, 读取失败返回 null
     */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two hex digits, with negative bytes taken as unsigned, so -1 gives
            // "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
