/*
 * Renders one selectable user row in the contact picker's expandable list and reports checkbox
 * changes to the host. The row reads reserved and selected state from
 * CreateGroupContactsListCallback at every bind. The host therefore owns all selection state and
 * must refresh the list after it changes. Clicks on the whole row are routed through the checkbox,
 * so both paths report the same new state the same way.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts.childlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 选人列表中的一个联系人；来自最近聊天时带着与他的单聊会话。多选时显示勾选框，选择状态由callback保存
 */
public class CreateGroupContactsChildItem implements IContactListChildItem {

    /**
     * 选择来源：联系人列表
     */
    private static final int SOURCE_CONTACTS_LIST = 1;

    private final ShortUserInfo mUserInfo;
    /**
     * Set only for rows built from recent conversations; rows from following tags or from search
     * carry null.
     */
    public ConvBean mConvBean;
    private final CreateGroupContactsListCallback mCallback;

    public CreateGroupContactsChildItem(ShortUserInfo userInfo, ConvBean convBean, CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView,
                        ViewGroup parent, IConversationInfoCallback callback) {
        final ViewHolder holder;
        // A holder is inflated and tagged only for a fresh view; recycled views reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_group_create_contacts_list_user_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConvUiHelper.loadAvatar(convertView.getContext(), mUserInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ContactsUiHelper.setupUserName(mUserInfo, holder.userNameTextView);
        holder.orgNameTextView.setText(mUserInfo.org);
        holder.orgNameTextView.setVisibility(TextUtils.isEmpty(mUserInfo.org) ? View.GONE : View.VISIBLE);

        // Read once per bind and captured by the row listener below, so it reflects the state at
        // bind time.
        final boolean reserved = mCallback.isUserReserved(mUserInfo.ucid);
        holder.selectedCheckBox.setEnabled(!reserved);
        // A reserved user is always shown checked and disabled, whatever isUserSelected says.
        holder.selectedCheckBox.setChecked(reserved || mCallback.isUserSelected(mUserInfo.ucid));
        holder.selectedCheckBox.setVisibility(mCallback.isSingleChoose() ? View.GONE : View.VISIBLE);
        holder.selectedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // CheckBox toggles itself before click listeners run, so isChecked() here is the
                // new state; e.g. tapping an unchecked box reports selected true.
                mCallback.onSelectionStatusChanged(mUserInfo, holder.selectedCheckBox.isChecked(), SOURCE_CONTACTS_LIST);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // 单选时勾选框隐藏，点击整行同样经过勾选框
                if (!reserved) {
                    // Reserved rows skip this, so a tap on the row cannot change their selection
                    // either.
                    holder.selectedCheckBox.performClick();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clicks are handled by the row's own listener, so this reports them as not handled.
        return false;
    }

    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final CheckBox selectedCheckBox;
        final View rootLayout;

        ViewHolder(View view) {
            // Looks up the row's views once, so rebinding a recycled view avoids repeated
            // searches.
            selectedCheckBox = ViewHelper.findView(view, R.id.chatui_group_create_cb_select);
            avatarImageView = ViewHelper.findView(view, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(view, R.id.chatui_tv_contacts_org_name);
            rootLayout = ViewHelper.findView(view, R.id.chatui_ll_contacts_root);
        }
    }
}
