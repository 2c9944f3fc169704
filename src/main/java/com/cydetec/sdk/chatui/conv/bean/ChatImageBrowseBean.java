/*
 * Plain data holder for one browsable image; the album fields mean something only when
 * mIsInImageSet is true.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 聊天页点击图片后浏览的一张图片：在全部图片中的序号；图片集中的图片还有其图片集的序号、
 * 在图片集中的序号和图片集的张数
 */
public class ChatImageBrowseBean {
    public String origImgUrl;
    public String thumbImgUrl;
    public String localFilePath;
    public int mInAllIndex;
    public boolean mIsInImageSet;
    public int mAlbumNum;
    public int mAlbumIndex;
    public int mCurrentAlbumCount;
}
