package com.cydetec.sdk.chatui.conv.bean;

/**
 * 聊天页点击图片后浏览的一张图片
 */
public class ChatImageBrowseBean {
    public String origImgUrl;
    public boolean mIsInImageSet;
}
