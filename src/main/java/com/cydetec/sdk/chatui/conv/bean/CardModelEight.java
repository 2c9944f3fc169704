/*
 * Plain data holder for template eight, made from the shared header, intro, score, detail and
 * external label types.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片模板8：头部标签、介绍、评分、详情，以及卡片外框上只能点一次的外链
 */
public class CardModelEight {
    public HeadLabel header;
    public IntroLabel intro;
    public ScoreLabel score;
    public DetailLabel detail;
    public ExternalLabel external;
}
