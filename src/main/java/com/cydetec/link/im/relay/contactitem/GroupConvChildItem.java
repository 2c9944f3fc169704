/*
 * Renders one conversation as a selectable row in an expandable contact list and sends selection
 * changes to a ContactChooseCallback. getView reuses a recycled row through a ViewHolder kept in
 * the view's tag, fills in the avatar and name, and reads the checked state from the callback on
 * every bind, so the callback owns the selection state and the row does not. Tapping anywhere on
 * the row simulates a checkbox click, so both taps report through the same listener.
 */
package com.cydetec.link.im.relay.contactitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.link.im.relay.ContactChooseCallback;
import com.cydetec.link.im.relay.SelectedContactInfo;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

public class GroupConvChildItem implements IContactListChildItem {
    public ConvBean mConvBean;
    private ContactChooseCallback callback;

    public GroupConvChildItem(ConvBean convBean,ContactChooseCallback callback) {
        mConvBean = convBean;
        this.callback = callback;
    }


    @Override
    public int getItemType() {
        // Type code 2 tells this row apart from OtherContactsItem, which returns 3.
        return 2;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        ViewHolder holder;
        // Stays true for a recycled row and becomes false only when a new row is inflated; the
        // value is passed to loadAvatar as its last argument.
        boolean sameObject = true;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_group_create_contacts_list_user_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            sameObject = false;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConvUiHelper.loadAvatar(convertView.getContext(), mConvBean.avatarUrl, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, sameObject);
        holder.userNameTextView.setText(mConvBean.name);
        holder.orgNameTextView.setVisibility(View.GONE);
        holder.selectedCheckBox.setEnabled(true);
        // The checked state is re-read from the callback on each bind because a recycled view may
        // still show the previous conversation's state.
        holder.selectedCheckBox.setChecked(this.callback.isContactSelected(mConvBean.convId));
        // The listener is replaced on each bind so it captures this item's mConvBean rather than
        // the one that last used the view. By the time onClick runs the checkbox has already
        // toggled, so isChecked() gives the new state.
        holder.selectedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is swallowed and the selection
                // callback is not told.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                GroupConvChildItem.this.callback.onContactSelectionStatusChanged(new SelectedContactInfo(mConvBean,null),holder.selectedCheckBox.isChecked());
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // performClick toggles the checkbox and fires its listener, so a row tap reaches
                // the callback exactly as a direct checkbox tap does, even while the checkbox is
                // hidden.
                holder.selectedCheckBox.performClick();
            }
        });
        // In single-choose mode only the checkbox is hidden; the row click still toggles it and
        // reports the selection.
        if (this.callback.isContactSingleChoose()){
            holder.selectedCheckBox.setVisibility(View.GONE);
        }else {
            holder.selectedCheckBox.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false, so the list does not consume child clicks; selection is handled by the
        // row's own click listener.
        return false;
    }

    static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final CheckBox selectedCheckBox;
        final View rootLayout;

        ViewHolder(View view) {
            selectedCheckBox = ViewHelper.findView(view, R.id.chatui_group_create_cb_select);
            avatarImageView = ViewHelper.findView(view, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_org_name);
            rootLayout = ViewHelper.findView(view, R.id.chatui_ll_contacts_root);
        }
    }
}
