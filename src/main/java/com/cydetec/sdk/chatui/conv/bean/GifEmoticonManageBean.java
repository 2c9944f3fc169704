/*
 * Plain data holder with a single public field for one emoticon.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 表情面板中的一个表情，pngPath为其图片
 */
public class GifEmoticonManageBean {
    public String pngPath;
}
