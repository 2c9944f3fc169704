/*
 * A named set of contacts: either an organisation group or one follow tag.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 一组联系人：组织架构的群组，或我的关注的一个标签
 */
public class ContactGroupInfo {
    public String group_name;
    public List<ShortUserInfo> users;
}
