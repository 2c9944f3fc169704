/*
 * Plain data holder for template four; buttons is a list of CardButtonBean.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 通用卡片模板4：标题、摘要和最多两个按钮
 */
public class CardModelFour {
    public String title;
    public String summary;
    public List<CardButtonBean> buttons;
}
