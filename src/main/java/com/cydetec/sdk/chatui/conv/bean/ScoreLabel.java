/*
 * Plain data holder used by CardModelEight; the total score is a string, not a number.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 评分：总分和各项得分(value为数字)
 */
public class ScoreLabel {
    public String total_score;
    public List<ItemLabel> items;
}
