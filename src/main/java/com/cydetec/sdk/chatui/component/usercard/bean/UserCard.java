/*
 * Plain data holder for a user card: filled from the server, edited by the form and turned into a
 * request map when saved.
 */
package com.cydetec.sdk.chatui.component.usercard.bean;

/**
 * 名片：card_id为空的是还没有保存的名片
 */
public class UserCard {
    public String card_id;
    public String ucid;
    public String name;
    public String avatar;
    public String phone;
    public String company;
    public String position;
    /**
     * 个人介绍
     */
    public String introduce;
    /**
     * 补充信息，如主营区域
     */
    public String ext_info;
}
