/*
 * Plain data holder for a card intro, used by CardModelEight.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 卡片介绍：标题和副标题
 */
public class IntroLabel {
    public String title;
    public String sub_title;
}
