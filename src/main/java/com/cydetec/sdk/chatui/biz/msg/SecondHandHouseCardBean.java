/*
 * Fields of a second-hand or rental house card; houseType picks the kind, and desc is the fallback
 * text.
 */
package com.cydetec.sdk.chatui.biz.msg;

/**
 * 二手房卡片消息Bean
 */
public class SecondHandHouseCardBean {
    /**
     * 1二手房，3只能在网页查看，其他为租房
     */
    public int houseType;
    public String houseCode;
    public String houseName;
    public String houseImgUrl;
    public String schemeUrl;
    public double price;
    public String price_text;
    public String communityName;
    /**
     * Bedroom and hall counts of the layout.
     */
    public int houseBedroomCount;
    public int houseHallCount;
    /**
     * 面积，平方米
     */
    public float area;
    /**
     * 朝向
     */
    public String orientation;
    /**
     * 以上各项都没有时显示的描述
     */
    public String desc;
}
