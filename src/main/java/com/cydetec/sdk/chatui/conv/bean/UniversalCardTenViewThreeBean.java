/*
 * Plain data holder with a title, two content lines and an image url.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 模板10图文条目(view_type 3)的view_model
 */
public class UniversalCardTenViewThreeBean {
    public String title;
    public String content1;
    public String content2;
    public String image_url;
}
