/*
 * The result of the album picker: the chosen images, plus a flag that tells whether the selection
 * succeeded.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;

import java.util.List;

/**
 * 相册中确认选中的图片
 */
public class SelectedImagesEvent {
    public final List<ImageItem> mSelectedImages;
    public final boolean success;

    public SelectedImagesEvent(List<ImageItem> selectedImages, boolean success) {
        mSelectedImages = selectedImages;
        this.success = success;
    }
}
