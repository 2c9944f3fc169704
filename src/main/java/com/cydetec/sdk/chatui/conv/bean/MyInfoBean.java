/*
 * Plain data holder whose constructor copies its arguments. The avatar argument goes into
 * avatarUrl, and the organisation is kept as a UserOrgBean reference.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 当前登录用户的信息
 */
public class MyInfoBean {
    public String userId;
    public String name;
    public String avatarUrl;
    public String cityName;
    public String cityCode;
    public UserOrgBean userOrgBean;

    public MyInfoBean(String userId, String name, String avatar, String cityName, String cityCode, UserOrgBean userOrgBean) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatar;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.userOrgBean = userOrgBean;
    }
}
