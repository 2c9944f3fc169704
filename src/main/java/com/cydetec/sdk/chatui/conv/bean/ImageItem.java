/*
 * Immutable record of one picked gallery item, with its type and paths fixed at construction.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.io.File;

/**
 * 相册中选中的一项：0图片，1视频（带缩略图）
 */
public class ImageItem {
    private final int mType;
    private final String mImagePath;
    private final String mThumbPath;

    public ImageItem(int type, String imagePath, String thumbPath) {
        mType = type;
        mImagePath = imagePath;
        mThumbPath = thumbPath;
    }

    public int getType() {
        return mType;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    /**
     * 文件大小（字节），文件不存在时为0
     */
    public long getSize() {
        // File.length gives 0 for a missing file, so size alone can't tell a missing file from an
        // empty one.
        return new File(mImagePath).length();
    }
}
