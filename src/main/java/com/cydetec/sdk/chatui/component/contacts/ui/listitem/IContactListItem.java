/*
 * Contract for a group row of the contacts list: it builds its own view and owns the children
 * shown under it.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * 联系人列表的一级项（分组），getItemType相同的项可复用同一种视图
 */
public interface IContactListItem {

    View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    IContactListChildItem getChild(int childPosition);

    /**
     * @return 子项列表本身，可以直接增删
     */
    List<IContactListChildItem> getChildren();

    /**
     * The adapter calls getChild with every index below this count, so each of those indices must
     * be valid.
     */
    int getChildrenCount();

    String getGroupItemName();

    int getItemType();
}
