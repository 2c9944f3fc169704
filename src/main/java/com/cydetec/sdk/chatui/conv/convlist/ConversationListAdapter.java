/*
 * Binds a list of ConvBean rows for a RecyclerView and forwards clicks and long clicks to an
 * OnConvClickListener. setDatas replaces the whole list and redraws it. onBindViewHolder fills
 * each row, taking the text line from getContent, which subclasses may override, and from
 * getMsgContent.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：头像、名称、最后一条消息（有草稿时为草稿）、时间和未读数
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ViewHolder> {

    /**
     * 会话的点击和长按
     */
    public interface OnConvClickListener {
        void onConvClick(ConvBean conv, View view);

        void onConvLongClick(ConvBean conv, View view);
    }

    /**
     * Counts above this show as 99+, e.g. 150 shows 99+ while 99 shows 99.
     */
    private static final int MAX_UNREAD_SHOWN = 99;

    private final Context mContext;
    private final OnConvClickListener mListener;
    private final List<ConvBean> mDatas = new ArrayList<>();

    public ConversationListAdapter(Context context, OnConvClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDatas(List<ConvBean> convs) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until the next setDatas.
        mDatas.clear();
        mDatas.addAll(convs);
        notifyDataSetChanged();
    }

    public List<ConvBean> getDatas() {
        // Returns the live internal list; changing it bypasses the adapter's change notifications.
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_conv_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ConvBean conv = mDatas.get(position);
        ConvUiHelper.loadAvatar(mContext, conv.avatarUrl, holder.mAvatar, R.dimen.chatui_conv_list_avatar_size,
                R.dimen.chatui_conv_list_avatar_size, true);
        holder.mName.setText(getConvName(conv));
        holder.mContent.setText(getContent(conv));
        // Rows with no latest message show no time; otherwise the time comes from the
        // conversation's modifyTime, not from the message itself.
        holder.mTime.setText(conv.latestMsg == null ? "" : ChatDateUtil.formatChatTime(conv.modifyTime));
        // A count of zero or less hides the badge, though its text is still set.
        holder.mUnread.setVisibility(conv.unReadCount > 0 ? View.VISIBLE : View.GONE);
        holder.mUnread.setText(conv.unReadCount > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(conv.unReadCount));
        // Listeners are set again on every bind, so a recycled row reports the conversation now
        // bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mListener.onConvClick(conv, v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onConvLongClick(conv, v);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    /**
     * 会话名称，没有时为对方的名字
     */
    private static String getConvName(ConvBean conv) {
        // An empty or null name falls back to the peer's name from ConvUiHelper, and to an empty
        // string when there is no peer.
        if (!TextUtils.isEmpty(conv.name)) {
            return conv.name;
        }
        ShortUserInfo peer = ConvUiHelper.getPeerInfo(conv);
        return peer == null ? "" : peer.name;
    }

    /**
     * 行中显示的消息：有草稿时为草稿，否则为最后一条消息
     */
    protected CharSequence getContent(ConvBean conv) {
        // A draft with empty content is ignored; otherwise the draft label string is prefixed to
        // its text.
        if (conv.draftBean != null && !TextUtils.isEmpty(conv.draftBean.getContent())) {
            return mContext.getString(R.string.chatui_conv_list_draft) + conv.draftBean.getContent();
        }
        return getMsgContent(conv, conv.latestMsg);
    }

    protected CharSequence getMsgContent(ConvBean conv, Msg msg) {
        // A null message gives an empty line instead of calling MsgContentUtils.
        return msg == null ? "" : MsgContentUtils.getDisplayString(mContext, conv, msg);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatar;
        final TextView mName;
        final TextView mContent;
        final TextView mTime;
        final TextView mUnread;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatar = ViewHelper.findView(itemView, R.id.chatui_conv_item_avatar);
            mName = ViewHelper.findView(itemView, R.id.chatui_conv_item_name);
            mContent = ViewHelper.findView(itemView, R.id.chatui_conv_item_content);
            mTime = ViewHelper.findView(itemView, R.id.chatui_conv_item_time);
            mUnread = ViewHelper.findView(itemView, R.id.chatui_conv_item_unread);
        }
    }
}
