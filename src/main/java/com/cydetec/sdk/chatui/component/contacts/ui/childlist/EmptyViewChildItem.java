/*
 * Child row shown in a group with no contacts; it displays a fixed prompt and swallows clicks.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 分组没有联系人时的占位项，显示提示文字
 */
public class EmptyViewChildItem implements IContactListChildItem {

    private final String mPrompt;

    public EmptyViewChildItem(String prompt) {
        mPrompt = prompt;
    }

    @Override
    public int getItemType() {
        // All placeholders report type 0 and so share recycled views; any other child type that
        // also returned 0 would receive this layout's views.
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView,
                        ViewGroup parent, IConversationInfoCallback callback) {
        // A recycled view is bound again with this item's prompt, since it may still show another
        // group's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_empty_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_tv_contacts_empty_prompt)).setText(mPrompt);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the click handled, so tapping the placeholder does nothing further.
        return true;
    }
}
