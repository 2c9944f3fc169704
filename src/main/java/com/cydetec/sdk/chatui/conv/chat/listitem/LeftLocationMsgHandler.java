/*
 * Parses the content as a LocationBean and shows its name and address on the left; the address row
 * is hidden when it is empty.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 左侧位置消息(-9)：地点名称和地址，没有地址时只显示名称
 */
public class LeftLocationMsgHandler extends BaseLeftMsgHandler<LeftLocationMsgHandler.ViewHolder> {

    public LeftLocationMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_location);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        LocationBean location = MsgContentUtils.fromJson(mMsg, LocationBean.class);
        // A failed parse sets null, which clears leftover text in reused views.
        mViewHolder.mNameTextView.setText(location == null ? null : location.name);
        String address = location == null ? null : location.address;
        mViewHolder.mAddressTextView.setText(address);
        // Visibility is set both ways on every bind, so a reused view that hid the address shows
        // it again when this message has one.
        mViewHolder.mAddressTextView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final TextView mNameTextView;
        final TextView mAddressTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mNameTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_location_name);
            mAddressTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_location_address);
        }
    }
}
