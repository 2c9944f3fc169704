/*
 * Three plain fields describing a mark, carried inside IsVocationAndBlockedData.
 */
package com.cydetec.link.bean;

public class MarkInfo {
    public String name; // 发送对方消息渲染使用的名字
    public String text; //需要渲染UI的文案
    public boolean selfMarkStatus; //标记自己状态，如果为true，本人已标记

}
