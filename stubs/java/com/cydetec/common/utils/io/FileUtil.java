package com.cydetec.common.utils.io;

import java.io.File;

/**
 * Stand-in for the maker's file utility (com.cydetec.common, not here): the members the project
 * calls.
 */
public class FileUtil {

    /** Creates the folder and its parents when missing; true when it exists afterwards. */
    public static boolean checkAndMkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
