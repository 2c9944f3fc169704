/*
 * Renders the body of a chat card with an optional round icon, a title, a summary and up to two
 * action buttons. bindDetailView picks the path by message type. Type 331 decodes the card bean
 * straight from the message content and binds it with no update callback. Type 330 gets the bean
 * from UniversalCardMsgHelper with a callback. Both paths end in setupCardOne, which decodes the
 * bean's uiModel JSON into a CardModelOne and sets each view's content and visibility.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelOne;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardOneMsgHandler extends BaseCardMsgHandler<UniversalCardOneMsgHandler.UniversalCardOneViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_one_content;
    }

    @Override
    protected UniversalCardOneViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardOneViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext, @NonNull final ChatAdapter chatAdapter, @NonNull UniversalCardOneViewHolder holder, @NonNull final Msg msg, int position) {
        // Only types 331 and 330 are bound. For any other type the holder keeps whatever an
        // earlier bind put in it.
        if (msg.getMsgType() == 331) {
            bindStaticCardOneView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {

            // The callback captures this msg and chatAdapter, which is why both are final. Any
            // updated bean goes to UniversalCardMsgHelper together with them.
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback() {

                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };

            bindCardOneView(context, holder, msg, chatContext.getConvBean(), notifyCallback);
        }
    }

    void bindCardOneView(@NonNull Context context, @NonNull UniversalCardOneViewHolder holder, @NonNull Msg msg, ConvBean convBean, @NonNull SchemeUtil.NotifyCallback notifyCallback) {
        // The callback is passed in so the helper can report later changes to this card. A null
        // bean stops the bind and leaves the views unchanged.
        UniversalCardBean cardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (cardBean == null) {
            return;
        }

        setupCardOne(context, holder, cardBean, msg, convBean, notifyCallback);
    }

    void bindStaticCardOneView(@NonNull Context context, @NonNull UniversalCardOneViewHolder holder, @NonNull Msg msg, ConvBean convBean) {
        // A static card uses the raw message content as the bean JSON. If that does not parse,
        // nothing is bound.
        UniversalCardBean cardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (cardBean == null) {
            return;
        }

        // A null callback means the buttons of a static card get no update path.
        setupCardOne(context, holder, cardBean, msg, convBean, null);
    }

    void setupCardOne(@NonNull Context context, @NonNull UniversalCardOneViewHolder holder, @NonNull UniversalCardBean cardBean, @NonNull Msg msg, ConvBean convBean, @Nullable SchemeUtil.NotifyCallback notifyCallback) {
        // uiModel is a second JSON layer inside the card bean. If it does not decode, the method
        // returns before touching any view.
        CardModelOne model = JsonTools.fromJson(cardBean.uiModel, CardModelOne.class);
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.icon)) {
            holder.mIconIv.setVisibility(View.GONE);
        } else {
            holder.mIconIv.setVisibility(View.VISIBLE);
            ConvUiHelper.loadCircleImage(context, model.icon, holder.mIconIv, R.dimen.chatui_chat_smart_assistant_icon_size, R.dimen.chatui_chat_smart_assistant_icon_size, UiConstant.getImageLoadingPlaceholder());
        }

        // Visibility depends on the raw title, but the text shown is trimmed. So a title of only
        // spaces stays visible with its trimmed text.
        holder.mTitleTextView.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        holder.mTitleTextView.setText(StringUtil.trim(model.title));

        holder.mSummaryTextView.setVisibility(TextUtils.isEmpty(model.summary) ? View.GONE : View.VISIBLE);
        holder.mSummaryTextView.setText(StringUtil.trim(model.summary));

        // With no buttons, the divider and the button row are hidden together. Otherwise both are
        // shown.
        if (CollectionUtil.isEmpty(model.buttons)) {
            holder.mDividerView.setVisibility(View.GONE);
            holder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            holder.mDividerView.setVisibility(View.VISIBLE);
            holder.mButtonContainerLl.setVisibility(View.VISIBLE);

            // The first button has no visibility toggle here, so it shows whenever the container
            // does.
            UniversalCardMsgHelper.initCardButton(context, model.buttons.get(0), holder.mActionBtn1, msg, convBean, notifyCallback);

            // At most two buttons are drawn. With three in the model, the first two are bound and
            // the third is ignored.
            if (model.buttons.size() > 1) {
                holder.mActionBtn2.setVisibility(View.VISIBLE);
                UniversalCardMsgHelper.initCardButton(context, model.buttons.get(1), holder.mActionBtn2, msg, convBean, notifyCallback);
            } else {
                holder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the seven card views once by id, so each bind can set them without searching again.
     */
    static class UniversalCardOneViewHolder {

        final TextView mActionBtn1;
        final TextView mActionBtn2;
        final ImageView mIconIv;
        final TextView mTitleTextView;
        final TextView mSummaryTextView;
        final View mDividerView;
        final LinearLayout mButtonContainerLl;

        public UniversalCardOneViewHolder(View view) {
            mIconIv = ViewHelper.findView(view, R.id.iv_icon);
            mTitleTextView = ViewHelper.findView(view, R.id.tv_title);
            mSummaryTextView = ViewHelper.findView(view, R.id.tv_summary);
            mDividerView = ViewHelper.findView(view, R.id.divider);
            mButtonContainerLl = ViewHelper.findView(view, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(view, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(view, R.id.tv_action_2);
        }
    }
}
