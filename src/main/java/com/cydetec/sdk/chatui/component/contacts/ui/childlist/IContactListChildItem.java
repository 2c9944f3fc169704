/*
 * Contract for one child row: it names its view type, builds or rebinds its view, and handles its
 * own click.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * 联系人列表的二级项，getItemType相同的项可复用同一种视图
 */
public interface IContactListChildItem {

    /**
     * Must be the same for items that share a layout, since the adapter passes recycled views
     * between items of equal type.
     */
    int getItemType();

    /**
     * convertView is either null or a view last built by an item of the same type; callback may be
     * null.
     */
    View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView,
                 ViewGroup parent, IConversationInfoCallback callback);

    /**
     * @return 是否已处理这次点击
     */
    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
}
