/*
 * Parses the message content as a FileMsgBean and shows its name and formatted size on the left
 * side. The two text views are found once in the ViewHolder constructor and rebound on every bind.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;

/**
 * 左侧文件消息(-6)：文件图标、文件名和大小
 */
public class LeftFileMsgHandler extends BaseLeftMsgHandler<LeftFileMsgHandler.ViewHolder> {

    public LeftFileMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_file);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // When parsing fails, both views are set to null, which clears any text left from a
        // recycled view.
        FileMsgBean file = MsgContentUtils.fromJson(mMsg, FileMsgBean.class);
        mViewHolder.mNameTextView.setText(file == null ? null : file.name);
        // Formatter.formatFileSize turns the byte count into a short localized string with a unit
        // such as kB or MB.
        mViewHolder.mSizeTextView.setText(file == null ? null : Formatter.formatFileSize(mContext, file.size));
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final TextView mNameTextView;
        final TextView mSizeTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mNameTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_file_name);
            mSizeTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_file_size);
        }
    }
}
