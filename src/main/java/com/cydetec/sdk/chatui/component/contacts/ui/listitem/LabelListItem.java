/*
 * A group row for the contacts expandable list that shows only a text label. Its child list starts
 * empty and nothing in this class adds to it, so the row has no children unless a caller fills the
 * list returned by getChildren.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段标题（如"最近聊天"、群组分类名），没有子项
 */
public class LabelListItem implements IContactListItem {

    private final int mType;
    private final String mLabel;
    private final List<IContactListChildItem> mChildren = new ArrayList<>();

    public LabelListItem(int type, String label) {
        mType = type;
        mLabel = label;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only a fresh row is inflated. The label is set on
        // both paths, so a recycled row never keeps an old label.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_label_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_tv_contacts_label)).setText(mLabel);
        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        return mChildren.get(childPosition);
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        // Returns the live field, not a copy, so anything added through it shows up in getChild
        // and getChildrenCount.
        return mChildren;
    }

    @Override
    public int getChildrenCount() {
        return mChildren.size();
    }

    @Override
    public String getGroupItemName() {
        return mLabel;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
