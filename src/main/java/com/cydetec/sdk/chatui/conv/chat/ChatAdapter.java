/*
 * Feeds a RecyclerView with an owned list of chat messages and hands each message's views to a
 * handler supplied by MsgHandlerManager. getItemViewType asks the manager for a type based on the
 * message. onCreateViewHolder obtains a handler for that type and wraps the handler's view in a
 * holder. onBindViewHolder then passes the message to that holder's handler. setDatas replaces the
 * whole list and add appends one message. onChatImageClicked builds the list of browsable images
 * and passes it to the chat's operation dependency.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatAdapter";

    private final Context mContext;
    private final List<Msg> mMsgs = new ArrayList<>();
    private final ChatContext mChatContext;

    private final MsgHandlerManager mMsgHandlerManager;

    ChatAdapter(@NonNull Context context, @NonNull ChatContext chatContext) {
        mContext = context;
        mChatContext = chatContext;

        // The manager gets this adapter, the context and the chat context bundled in one param
        // object.
        MsgHandlerParam param = new MsgHandlerParam(this, context, mChatContext);
        mMsgHandlerManager = new MsgHandlerManager(param);
    }

    public void setDatas(@Nullable List<Msg> datas) {
        mMsgs.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mMsgs.addAll(datas);
        }
        // A full refresh is used because the new list may differ in both length and content. Null
        // or empty input leaves the list empty.
        notifyDataSetChanged();
    }

    public List<Msg> getDatas() {
        // Returns the live backing list, not a copy, so a caller that changes it must notify the
        // adapter itself.
        return mMsgs;
    }

    public Msg getItem(int position) {
        return mMsgs.get(position);
    }

    public int getCount() {
        return mMsgs.size();
    }

    public void add(Msg msgBean) {
        mMsgs.add(msgBean);
        // The new item's position is the last index, size minus one: after appending a third
        // message, position 2 is notified.
        notifyItemInserted(mMsgs.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the handler obtained for its view type and binds messages through it.
        MsgItemHandler msgItemHandler = mMsgHandlerManager.obtain(viewType);
        return new ChatItemViewHolder(msgItemHandler, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder iHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ChatItemViewHolder instances.
        final ChatItemViewHolder holder = (ChatItemViewHolder) iHolder;
        final View convertView = iHolder.itemView;

        final Msg msgBean = getItem(position);

        holder.bindView(convertView, msgBean, position);
    }

    @Override
    public int getItemViewType(int position) {
        final Msg msgBean = getItem(position);

        return mMsgHandlerManager.getItemViewType(msgBean);
    }

    private static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        private final MsgItemHandler mMsgItemHandler;

        public ChatItemViewHolder(MsgItemHandler msgItemHandler, ViewGroup parent) {
            super(msgItemHandler.getView(parent));
            mMsgItemHandler = msgItemHandler;
        }

        public void bindView(@NonNull View convertView, @NonNull Msg data, int position) {
            mMsgItemHandler.bindView(convertView, data, position);
        }
    }

    @Override
    public int getItemCount() {
        return mMsgs.size();
    }

    /**
     * 点击IM消息图片
     */
    void onChatImageClicked(ChatImageClickEvent event) {
        Logg.d(TAG, "onChatImageClicked: " + event);
        // A null event, or an event without a message, is ignored.
        if (event == null || event.msg == null) {
            return;
        }

        final String myUserId = mChatContext.getMyUserId();
        List<Msg> imMsgList = getDatas();

        // The helper scans the whole current list, so only images of messages already loaded into
        // the adapter can be browsed.
        Pair<List<ChatImageBrowseBean>, Integer> allChatImages = ChatAdapterHelper.getAllChatImages(mContext, imMsgList, event.msg, myUserId);

        final List<ChatImageBrowseBean> imgList = allChatImages.first;
        final int currentImageIndex = allChatImages.second;

        // An empty list means no loaded message gave a usable image. The user sees a toast instead
        // of the browser.
        if (!imgList.isEmpty()) {
            // 使用外部类回调
            mChatContext.getChatMsgOperationDependency().onImageMsgClick(mContext, mChatContext.getConvBean(), event.msg, event.clickedView, imgList, currentImageIndex);
            Logg.d(TAG, "onImageMsgClick: imgListSize: %d, initialIndex: %d", imgList.size(), currentImageIndex);
        } else {
            ToastUtil.toast(mContext, R.string.chatui_chat_corresponding_image_not_found);
            Logg.e(TAG, "onImageMsgClick: image not found");
        }
    }

}
