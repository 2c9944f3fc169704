/*
 * Shows a titled group row with no children in the contact list and reports its integer key to an
 * OtherContactClickListener when the row is tapped. getView inflates or reuses the row, sets the
 * title and rebinds the click listener. The child accessors throw, so callers must check that
 * getChildrenCount returns 0 before they ask for children.
 */
package com.cydetec.link.im.relay.contactitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.link.im.R;
import com.cydetec.link.im.relay.OtherContactClickListener;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.List;

public class OtherContactsItem implements IContactListItem {
    private OtherContactClickListener mListener;
    /**
     * An opaque key passed back unchanged to the listener so it can tell rows apart.
     */
    private int mKey;

    private String mTitle;

    public OtherContactsItem(int key, String title,OtherContactClickListener listener) {
        mKey = key;
        mListener = listener;
        mTitle = title;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contacts_list_other_contact, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTitle.setText(mTitle);

        // The listener is rebound on each call so a recycled view reports this item's key, not the
        // key of the item that used the view before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mListener.onOtherContactClick(mKey);
            }
        });

        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // Not reached when callers respect getChildrenCount returning 0; any call is treated as a
        // programming error.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public int getItemType() {
        // Type code 3 tells this row apart from the conversation child rows, which use 2.
        return 3;
    }

    private static class ViewHolder {
        final View rootView;
        final TextView mTitle;

        private ViewHolder(View view) {
            // The inflated root itself takes the click listener, so the whole row can be tapped.
            rootView = view;
            mTitle = ViewHelper.findView(view, R.id.tv_title);

        }
    }
}
