/*
 * Renders the body of a chat card with up to three plain text lines and no icon, title or buttons.
 * Type 331 decodes the card bean from the message content. Type 330 gets the bean from
 * UniversalCardMsgHelper with a callback that passes an updated bean, the message and the adapter
 * back to the helper. Either way, setupCardSixView decodes the bean's uiModel into a CardModelSix
 * and shows each line only when its text is non-empty.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelSix;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardSixMsgHandler extends BaseCardMsgHandler<UniversalCardSixMsgHandler.UniversalCardSixViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_six_content;
    }

    @Override
    protected UniversalCardSixViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardSixViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext, @NonNull final ChatAdapter chatAdapter, @NonNull UniversalCardSixViewHolder holder, @NonNull final Msg msg, int position) {
        // Unlike the other card handlers, neither path uses the ConvBean, because this card has no
        // buttons to report.
        if (msg.getMsgType() == 331) {
            bindStaticCardSixView(context, holder, msg);
        } else if (msg.getMsgType() == 330) {

            // The callback captures msg and chatAdapter, so an update to this card is tied to this
            // message and list.
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback() {

                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };

            bindCardSixView(context, holder, msg, notifyCallback);
        }
    }

    void bindCardSixView(@NonNull final Context context, @NonNull final UniversalCardSixViewHolder holderSix, Msg msg, @NonNull SchemeUtil.NotifyCallback notifyCallback) {
        // The callback is used only here to get the bean. setupCardSixView does not take it,
        // because there are no clickable parts.
        UniversalCardBean cardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (cardBean == null) {
            return;
        }

        setupCardSixView(context, holderSix, cardBean, msg);
    }

    void bindStaticCardSixView(@NonNull final Context context, @NonNull final UniversalCardSixViewHolder holderSix, Msg msg) {
        // A static card uses the message content directly as bean JSON. If that does not parse,
        // the bind stops.
        UniversalCardBean cardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (cardBean == null) {
            return;
        }

        setupCardSixView(context, holderSix, cardBean, msg);
    }

    void setupCardSixView(@NonNull final Context context, @NonNull final UniversalCardSixViewHolder holderSix, @NonNull UniversalCardBean cardBean, final Msg msg) {
        // 解析UI模型数据
        final CardModelSix modelSix = JsonTools.fromJson(cardBean.uiModel, CardModelSix.class);
        // A uiModel that does not decode leaves all three lines as they were.
        if (modelSix == null) {
            return;
        }

        // 初始化UI
        if (TextUtils.isEmpty(modelSix.content1)) {
            // Each line sets visibility both ways. So if the holder is bound again, a line that
            // was shown before is hidden when its new text is empty. For example, content1 = ""
            // with content2 = "Paid" shows only the second line.
            holderSix.mContent1TextView.setVisibility(View.GONE);
        } else {
            holderSix.mContent1TextView.setVisibility(View.VISIBLE);
            holderSix.mContent1TextView.setText(modelSix.content1);
        }

        if (TextUtils.isEmpty(modelSix.content2)) {
            holderSix.mContent2TextView.setVisibility(View.GONE);
        } else {
            holderSix.mContent2TextView.setVisibility(View.VISIBLE);
            holderSix.mContent2TextView.setText(modelSix.content2);
        }

        if (TextUtils.isEmpty(modelSix.content3)) {
            holderSix.mContent3TextView.setVisibility(View.GONE);
        } else {
            holderSix.mContent3TextView.setVisibility(View.VISIBLE);
            holderSix.mContent3TextView.setText(modelSix.content3);
        }
    }

    /**
     * Caches the three text lines by id, so each bind can set them without searching the view
     * again.
     */
    static class UniversalCardSixViewHolder {

        final TextView mContent1TextView;

        final TextView mContent2TextView;

        final TextView mContent3TextView;

        public UniversalCardSixViewHolder(View view) {
            mContent1TextView = ViewHelper.findView(view, R.id.tv_content_1);
            mContent2TextView = ViewHelper.findView(view, R.id.tv_content_2);
            mContent3TextView = ViewHelper.findView(view, R.id.tv_content_3);
        }
    }
}
