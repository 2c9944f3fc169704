/*
 * The whole contact book from the server: followed contacts grouped by tag, group categories, and
 * members of the user's organisation.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 通讯录：我的关注（按标签分组）、组织架构的群组分类、我所在组织的成员
 */
public class ContactsInfo {
    public List<ContactGroupInfo> followTagList;
    public List<ContactGroupCategory> categoryList;
    public List<ShortUserInfo> orgUserList;
}
