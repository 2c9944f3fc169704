/*
 * Plain data holder whose constructor only copies the name and code.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 用户所在的组织
 */
public class UserOrgBean {
    public String orgName;
    public String orgCode;

    public UserOrgBean(String orgName, String orgCode) {
        this.orgName = orgName;
        this.orgCode = orgCode;
    }
}
