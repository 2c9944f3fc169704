/*
 * Adapter for the grid of chosen recipients, each drawn as an avatar with an optional name. It
 * keeps its own copy of the list, which changes only through addContact and removeContact; both
 * send the matching RecyclerView notifications. Tapping an avatar does not remove it here: the
 * entry is reported to the ContactChooseCallback as deselected, leaving removal to whoever holds
 * the callback. Names are shown only when enabled and while exactly one contact is listed, so
 * additions and removals also refresh row 0 when the count crosses one.
 */
package com.cydetec.link.im.relay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * des 展示已选择联系人的适配器
 */
public class SelectedContactAdapter extends RecyclerView.Adapter<SelectedContactAdapter.ViewHolder> {

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<SelectedContactInfo> mSelectedMemberList = new ArrayList<>();
    /**
     * Off by default; even when it is on, a name appears only while the list holds one contact.
     */
    private boolean mIsShowContactName;
    private ContactChooseCallback mContactChooseCallback;

    public SelectedContactAdapter() {
        this.mIsShowContactName = false;
    }

    public SelectedContactAdapter(List<SelectedContactInfo> selectedContactInfoList) {
        this.mIsShowContactName = false;
        this.mSelectedMemberList.clear();
        this.mSelectedMemberList.addAll(selectedContactInfoList);
    }

    public void setShowContactName(boolean showContactName) {
        mIsShowContactName = showContactName;
    }

    public void addContact(SelectedContactInfo contactInfo) {
        // The size before the add is the new item's position, taken first so notifyItemInserted
        // gets the right index.
        int index = getItemCount();
        mSelectedMemberList.add(contactInfo);
        notifyItemInserted(index);
        // A name shows only while one contact is listed, so the first row hides its name now.
        if (mIsShowContactName && index == 1) {
            notifyItemChanged(0);
        }
    }

    public void removeContact(SelectedContactInfo contactInfo) {
        // Removes only the first entry equal to contactInfo under SelectedContactInfo.equals, so a
        // different wrapper with the same convId or ucid also matches; when nothing matches, the
        // list and views are left unchanged.
        ListIterator<SelectedContactInfo> iterator = mSelectedMemberList.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(contactInfo)) {
                // After next(), previousIndex is the matched element's position, read before
                // remove shifts the later entries down.
                int index = iterator.previousIndex();
                iterator.remove();
                notifyItemRemoved(index);
                // The one contact left shows its name again.
                if (mIsShowContactName && mSelectedMemberList.size() == 1) {
                    notifyItemChanged(0);
                }
                return;
            }
        }
    }

    public void setContactChooseCallback(ContactChooseCallback contactChooseCallback) {
        mContactChooseCallback = contactChooseCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_relay_msg_selected_avatar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectedContactInfo contactInfo = mSelectedMemberList.get(position);
        Context context = holder.itemView.getContext();
        // The listener is set again on every bind and reads the holder's current position only
        // when tapped, because positions shift after removals; NO_POSITION means the row is no
        // longer bound to data.
        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                int idx = holder.getAdapterPosition();
                if (idx == RecyclerView.NO_POSITION) {
                    return;
                }

                SelectedContactInfo removeContactInfo = mSelectedMemberList.get(idx);

                if (mContactChooseCallback != null) {
                    mContactChooseCallback.onContactSelectionStatusChanged(removeContactInfo, false);
                }
            }
        });

        if (contactInfo.isConvInfo()) {
            ConvUiHelper.loadAvatar(context, contactInfo.getConvBean().avatarUrl, holder.mAvatarImageView,
                    com.cydetec.sdk.chatui.R.dimen.chatui_group_create_selected_avatar_size, com.cydetec.sdk.chatui.R.dimen.chatui_group_create_selected_avatar_size,false);

            holder.mTitleTv.setText(contactInfo.getConvBean().name);
        } else {
            ConvUiHelper.loadAvatar(context, contactInfo.getUserInfo().avatar, holder.mAvatarImageView,
                    com.cydetec.sdk.chatui.R.dimen.chatui_group_create_selected_avatar_size, com.cydetec.sdk.chatui.R.dimen.chatui_group_create_selected_avatar_size,false);

            ContactsUiHelper.setupUserName(contactInfo.getUserInfo(), holder.mTitleTv);
        }

        // Visibility is set on every bind because recycled holders keep their previous state.
        if (mIsShowContactName) {
            if (mSelectedMemberList.size() == 1) {
                holder.mTitleTv.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleTv.setVisibility(View.GONE);
            }
        } else {
            holder.mTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mSelectedMemberList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mAvatarImageView;
        final TextView mTitleTv;

        ViewHolder(View itemView) {
            super(itemView);

            mAvatarImageView = ViewHelper.findView(itemView, R.id.iv_selected_avatar);
            mTitleTv = ViewHelper.findView(itemView, R.id.tv_selected_name);
        }
    }
}
