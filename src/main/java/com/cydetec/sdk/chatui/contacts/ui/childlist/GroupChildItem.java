/*
 * Shows one group conversation as a child row in an expandable contacts list, drawing the group's
 * avatar and name into a row layout it shares with contact rows. The view holder hides the row's
 * org-name text and call button when the view is first inflated, because a group row has neither.
 * Tapping the row and tapping its send-message button both call goToGroupChat on the stored
 * callback with the stored conversation.
 */
package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 联系人列表中的群聊项
 */

public class GroupChildItem implements IContactListChildItem, View.OnClickListener {

    @NonNull
    private final ConvBean mConvBean;
    @NonNull
    private ContactsOperationCallback mCallback;

    public GroupChildItem(@NonNull ConvBean convBean, @NonNull ContactsOperationCallback callback) {
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // hasCache is false for a freshly inflated view and true for a recycled one, and it is
        // passed on to loadAvatar.
        final boolean hasCache;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            hasCache = false;
        } else {
            holder = (ViewHolder) convertView.getTag();
            hasCache = true;
        }

        ConvUiHelper.loadAvatar(convertView.getContext(), mConvBean.avatarUrl, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, hasCache);

        holder.userNameTextView.setText(mConvBean.name);
        // The click listener is set again on each bind, so a recycled button always reports to the
        // item now being shown.
        holder.goToChatButton.setOnClickListener(this);

        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mCallback.goToGroupChat(mConvBean);
        // Returning true tells the ExpandableListView the child click was handled.
        return true;
    }

    @Override
    public String toString() {
        return "GroupChildItem{" +
                "mConvBean=" + mConvBean +
                '}';
    }

    @Override
    public void onClick(View view) {
        // When the analytics bridge returns 1, handling stops before the button id is checked.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }

        if (view.getId() == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToGroupChat(mConvBean);
        }
    }

    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final ImageButton goToChatButton;

        private ViewHolder(View view) {
            avatarImageView = (ImageView) ViewHelper.findView(view, R.id.chatui_iv_contacts_avatar);
            userNameTextView = (TextView) ViewHelper.findView(view, R.id.chatui_tv_contacts_user_name);
            goToChatButton = (ImageButton) ViewHelper.findView(view, R.id.chatui_ib_contacts_send_msg);

            // These views are hidden only when the holder is created. Rows built here always hide
            // them, so views recycled from such rows stay hidden.
            View orgNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_org_name);
            orgNameTextView.setVisibility(View.GONE);

            View callPhoneImageButton = ViewHelper.findView(view, R.id.chatui_ib_contacts_call_phone);
            callPhoneImageButton.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemType() {
        return 2;
    }
}
