/*
 * An expandable group row for a tag or group name, with an optional organisation label. It keeps
 * the caller's child list as is and answers the adapter's child queries from it. Its view type is
 * whatever type the caller passed in.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * 可展开的一组联系人：标签或群组名，我的组织另带组织标记
 */
public class ContactTagListItem implements IContactListItem {

    private final int mType;
    private final String mTagName;
    private final String mOrgName;
    private final List<IContactListChildItem> mChildren;

    public ContactTagListItem(int type, String tagName, List<IContactListChildItem> children) {
        // Leaves the organisation name null, which hides the organisation label.
        this(type, tagName, null, children);
    }

    public ContactTagListItem(int type, String tagName, String orgName, List<IContactListChildItem> children) {
        mType = type;
        mTagName = tagName;
        mOrgName = orgName;
        // The list is kept by reference, so later changes by the caller or through getChildren
        // show up in the counts once the adapter is notified. A null list makes getChildrenCount
        // throw.
        mChildren = children;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_tv_contacts_tag_name)).setText(mTagName);
        TextView orgNameView = convertView.findViewById(R.id.chatui_tv_contacts_tag_org);
        // Text and visibility are set on every bind because a recycled view may still carry
        // another group's label; a null or empty name hides it.
        orgNameView.setText(mOrgName);
        orgNameView.setVisibility(TextUtils.isEmpty(mOrgName) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // childPosition must lie between 0 and getChildrenCount() - 1.
        return mChildren.get(childPosition);
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        return mChildren;
    }

    @Override
    public int getChildrenCount() {
        return mChildren.size();
    }

    @Override
    public String getGroupItemName() {
        return mTagName;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
