/*
 * Central getters for the chat UI's placeholder drawables and main color, returned as resource ids
 * so callers resolve them against their own context.
 */
package com.cydetec.sdk.chatui.util;

import com.cydetec.sdk.chatui.R;

/**
 * 聊天界面的公共资源：图片占位图和主色
 */
public class UiConstant {

    public static int getImageLoadingPlaceholder() {
        return R.drawable.chatui_image_loading_placeholder;
    }

    public static int getImageDownloadFailPlaceholder() {
        return R.drawable.chatui_image_download_fail_placeholder;
    }

    public static int getHouseDefaultImageSquare() {
        return R.drawable.chatui_house_default_image_square;
    }

    /**
     * @return 主色的颜色资源id
     */
    public static int getMainColor() {
        // This is a color resource id, not a color value, so it must be resolved, as
        // ScorePanelItem does with getResources().getColor.
        return R.color.chatui_override_main_bg_color;
    }
}
