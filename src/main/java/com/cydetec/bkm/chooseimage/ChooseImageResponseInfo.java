/*
 * Holds the chooseImage result sent back to H5: local files with their sizes, a callback status
 * flag, and the request id that matches the original request.
 */
package com.cydetec.bkm.chooseimage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返回给H5 的 chooseImage response 实体类
 */
public class ChooseImageResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class FileInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String path;// 本地文件路径
        public long size;// 本地文件大小
    }

    public ArrayList<FileInfo> tempFiles;// 文件列表
    public boolean callbackStatus;// 回调状态
    public String requestId;// 请求id
}
