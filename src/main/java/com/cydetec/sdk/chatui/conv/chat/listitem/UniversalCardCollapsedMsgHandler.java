/*
 * Shows a universal card in its collapsed form, as one notice line holding the card's
 * collapseText, and expands it on a tap. Both binding and the tap handler choose how to parse by
 * message type. Type 331 keeps the card JSON as the whole message content. Other types wrap it as
 * a JSON string in the cardData field of UniversalCardMsgBean. A tap clears the card's collapse
 * flag, writes the re-serialized JSON back into the same Msg, asks the adapter to redraw the row
 * at mPosition and reports the click to the statistics dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 通用卡片模板
 */
public class UniversalCardCollapsedMsgHandler extends ChatNoticeBaseMsgHandler {
    /**
     * Taken from the constructor parameter and used only to redraw this row after a tap.
     */
    private ChatAdapter mChatAdapter;

    public UniversalCardCollapsedMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
        mChatAdapter = param.mChatAdapter;
    }

    @Override
    public void bindView() {
        ChatNoticeViewHolder holder = mViewHolder;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge ends the click here, before any
                // message content is parsed or changed.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                if (mMsg == null) {
                    return;
                }
                UniversalCardBean universalCardBean;
                // The test must match the one used for binding, so the tap rewrites the content in
                // the same layout it was read from.
                if (mMsg.getMsgType() == 331) {
                    universalCardBean = JsonTools.fromJson(mMsg.getMsgContent(), UniversalCardBean.class);
                    if (universalCardBean == null) {
                        return;
                    }
                    //改变相应的状态并保存
                    universalCardBean.collapse = false;
                    // Only the Msg object in memory is changed here; this class does not write it
                    // to storage.
                    mMsg.setMsgContent(JsonTools.toJson(universalCardBean));
                } else {
                    UniversalCardMsgBean bean = JsonTools.fromJson(mMsg.getMsgContent(), UniversalCardMsgBean.class);
                    if (bean == null) {
                        return;
                    }
                    // The card is a nested JSON string, so it is parsed twice and serialized back
                    // inner first, then the wrapper.
                    universalCardBean = JsonTools.fromJson(bean.cardData, UniversalCardBean.class);
                    if (universalCardBean == null) {
                        return;
                    }
                    //改变相应的状态并保存
                    universalCardBean.collapse = false;
                    bean.cardData = JsonTools.toJson(universalCardBean);
                    mMsg.setMsgContent(JsonTools.toJson(bean));
                }
                //改变ui
                mChatAdapter.notifyItemChanged(mPosition);
                //统计
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgCollapsedItemClickEvent(mMsg, mChatContext.getConvBean(), universalCardBean.collapseText);
            }
        };
        //消息类型是331使用静态卡片的方法,否则使用原来的方法
        if (mMsg.getMsgType() == 331) {
            bindStaticCardCollapsedView(mContext, holder, mMsg, onClickListener);
        } else {
            bindCardCollapsedView(mContext, holder, mMsg, onClickListener);
        }
    }

    void bindCardCollapsedView(@NonNull Context context, @NonNull ChatNoticeViewHolder holder, @NonNull Msg msg, View.OnClickListener onClickListener) {
        // A wrapper that fails to parse returns before the text or listener is set.
        UniversalCardMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (bean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(bean.cardData, UniversalCardBean.class);
        initCollapasedDetail(context, holder, msg, onClickListener, universalCardBean);
    }


    void bindStaticCardCollapsedView(@NonNull Context context, @NonNull ChatNoticeViewHolder holder, @NonNull Msg msg, View.OnClickListener onClickListener) {
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        initCollapasedDetail(context, holder, msg, onClickListener, universalCardBean);
    }

    void initCollapasedDetail(@NonNull Context context, @NonNull ChatNoticeViewHolder holder, @NonNull Msg msg, View.OnClickListener onClickListener, UniversalCardBean universalCardBean) {
        // A null card, from either parse path, leaves the text view and its listener unchanged.
        if (universalCardBean == null) {
            return;
        }
        // Links inside the rich text take the SDK's main color.
        holder.mNoticeMsgTextView.setLinkTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        //设置消息内容
        RichTextHelper.setupView(
                context,
                null,
                universalCardBean.collapseText,
                holder.mNoticeMsgTextView,
                msg,
                false);
        //设置点击监听
        holder.mNoticeMsgTextView.setOnClickListener(onClickListener);
    }
}
