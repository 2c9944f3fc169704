/*
 * Plain data holder used by CardModelEight: two-column rows in double_cells, one-column rows in
 * single_cells.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 详情：标题、双栏和单栏的"标题：值"
 */
public class DetailLabel {
    public String title;
    public List<DoubleItemLabel> double_cells;
    public List<ItemLabel> single_cells;
}
