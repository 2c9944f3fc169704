/*
 * One category of group chats with its groups; the system flag marks the user's own organisation.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

/**
 * 群组分类；is_system_group_category为我的组织
 */
public class ContactGroupCategory {
    public String group_category_name;
    public boolean is_system_group_category;
    public List<ContactGroupInfo> group_list;
}
