/*
 * Builds the grouped rows for the contact picker. convertRecentContactsList turns one-to-one
 * conversations into a recent-contacts group plus a recent-groups group. convertMyFollowingItems
 * turns followed tags into a heading plus one group per tag. Every user row is a
 * CreateGroupContactsChildItem sharing the caller's callback, and isListed applies the userTypes
 * filter in both.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 把会话和通讯录数据转成选人列表的分组。userTypes不为空时只列出这些类型的用户
 */
public class CreateGroupContactsListHelper {

    private static final int TYPE_LABEL = -7;
    private static final int TYPE_TAG = -1;

    /**
     * 最近聊天：第0项为最近联系人（单聊的对方，带着与他的会话，按会话的顺序），第1项为最近群聊，
     * 由需要群聊的页面填入。没有内容的分组放一个占位项
     */
    public static List<IContactListItem> convertRecentContactsList(Context context, CreateGroupContactsListCallback callback,
                                                                   List<ConvBean> convList, List<Integer> userTypes) {
        List<IContactListChildItem> users = new ArrayList<>();
        for (ConvBean conv : convList) {
            // Only conversations of type 1 that have a member list contribute a row.
            if (conv.convType != 1 || conv.members == null) {
                continue;
            }
            for (ShortUserInfo member : conv.members) {
                // The first member who is not the current user and passes the filter becomes the
                // row, then the loop stops. Each conversation therefore adds at most one user, and
                // the same person in two conversations appears twice.
                if (!TextUtils.equals(member.ucid, callback.getMyUserId()) && isListed(member, userTypes)) {
                    users.add(new CreateGroupContactsChildItem(member, conv, callback));
                    break;
                }
            }
        }
        List<IContactListItem> result = new ArrayList<>();
        result.add(new ContactTagListItem(TYPE_TAG, context.getString(R.string.chatui_contacts_tag_recent_contacts),
                orEmptyPrompt(context, users)));
        // This group is always built empty here, so it always carries the empty prompt.
        result.add(new ContactTagListItem(TYPE_TAG, context.getString(R.string.chatui_contacts_tag_recent_groups),
                orEmptyPrompt(context, new ArrayList<IContactListChildItem>())));
        return result;
    }

    /**
     * 我的关注：标题和每个标签的联系人；没有可列出的联系人时为空
     */
    public static List<IContactListItem> convertMyFollowingItems(Context context, CreateGroupContactsListCallback callback,
                                                                 List<ContactGroupInfo> followTagList, List<Integer> userTypes) {
        List<IContactListItem> result = new ArrayList<>();
        if (followTagList == null) {
            return result;
        }
        for (ContactGroupInfo tag : followTagList) {
            List<IContactListChildItem> children = new ArrayList<>();
            // A tag whose users are all filtered out is dropped, but a tag with a null user list
            // is kept and shows only the empty prompt.
            if (tag.users != null) {
                for (ShortUserInfo user : tag.users) {
                    if (isListed(user, userTypes)) {
                        children.add(new CreateGroupContactsChildItem(user, null, callback));
                    }
                }
                if (children.isEmpty()) {
                    continue;
                }
            }
            result.add(new ContactTagListItem(TYPE_TAG, tag.group_name, orEmptyPrompt(context, children)));
        }
        // The heading is added at the front only when at least one tag group survived, so an empty
        // result has no heading.
        if (!result.isEmpty()) {
            result.add(0, new LabelListItem(TYPE_LABEL, context.getString(R.string.chatui_contacts_label_my_follow)));
        }
        return result;
    }

    private static boolean isListed(ShortUserInfo user, List<Integer> userTypes) {
        // A null or empty userTypes means no filter; e.g. userTypes [2] lists only users whose
        // type is 2. Null users are never listed.
        return user != null && (userTypes == null || userTypes.isEmpty() || userTypes.contains(user.type));
    }

    private static List<IContactListChildItem> orEmptyPrompt(Context context, List<IContactListChildItem> children) {
        // The prompt is added into the same list that is returned, so the caller's list is
        // changed.
        if (children.isEmpty()) {
            children.add(new EmptyViewChildItem(context.getString(R.string.chatui_contacts_empty_groups_prompt)));
        }
        return children;
    }
}
