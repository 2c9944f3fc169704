/*
 * Renders a card message whose layout is described by a JSON uiModel inside a UniversalCardBean,
 * parsed into CardModelTwo: an image, a title, up to two content lines and up to two action
 * buttons, plus the label and subscript slots of the BaseCardMsgHandler frame. bindDetailView
 * picks where the card comes from based on the message type, then setupCardTwoView parses uiModel
 * and fills a UniversalCardTwoViewHolder. The label and the subscript each read the card from the
 * message again through readCardBean and parse uiModel on their own, so they do not depend on the
 * detail bind having run. Buttons and the subscript receive a NotifyCallback that hands updated
 * card data to notifyCallbackUpdateItem for this adapter position.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTwo;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.AspectRatioImageView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Supplies the detail layout, its holder and the binding for the card body, label and subscript to
 * the BaseCardMsgHandler template.
 */
public class UniversalCardTwoMsgHandler extends BaseCardMsgHandler<UniversalCardTwoMsgHandler.UniversalCardTwoViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_two_content;
    }

    @Override
    protected UniversalCardTwoViewHolder newDetailViewHolder(@NonNull View inflateView) {
        return new UniversalCardTwoViewHolder(inflateView);
    }

    @Override
    protected void bindDetailView(@NonNull Context context, @NonNull ChatContext chatContext,
                                  @NonNull ChatAdapter chatAdapter,
                                  @NonNull UniversalCardTwoViewHolder itemViewHolder,
                                  @NonNull final Msg msg, final int position) {
        // Type 331 parses the card straight from the message content and gets no refresh callback.
        // Type 330 resolves the card through getUniversalCardBean with a callback. Any other type
        // leaves the detail views untouched.
        if (msg.getMsgType() == 331) {
            bindStaticCardTwoView(context, itemViewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // Refreshes this message's row when the card data behind a button changes.
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    // msg and position are the values captured when this row was bound.
                    UniversalCardMsgHelper.notifyCallbackUpdateItem(universalCardBean, msg, chatAdapter, position);
                }
            };
            bindCardTwoView(context, itemViewHolder, msg,
                    chatContext.getConvBean(), notifyCallback);
        }
    }

    @Override
    protected void setupCardLabel(@NonNull Context context, @NonNull final ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter, TextView cardLabel, final Msg msg) {
        setupCardTwoLabel(cardLabel, msg);
    }

    @Override
    protected void setupCardSubscript(@NonNull Context context, @NonNull final ChatContext chatContext,
                                      @NonNull final ChatAdapter chatAdapter, TextView subScript,
                                      final Msg msg, final int position) {
        // The colour is applied before parsing, so it is set even when the card or uiModel fails
        // to parse and the method below returns early.
        subScript.setTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        setUpCardTwosubScript(context,
                subScript, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback() {

                    @Override
                    public void notifyUpdate(UniversalCardBean universalCardBean) {
                        UniversalCardMsgHelper.notifyCallbackUpdateItem(universalCardBean, msg, chatAdapter, position);
                    }

                });
    }

    void bindCardTwoView(@NonNull Context context,
                         @NonNull UniversalCardTwoViewHolder holder, Msg msg,
                         ConvBean convBean, @NonNull SchemeUtil.NotifyCallback callback) {
        // When no card comes back, the method returns and the holder keeps whatever an earlier
        // bind put in it.
        UniversalCardBean card = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (card == null) {
            return;
        }
        setupCardTwoView(context, holder, card, msg, convBean, callback);
    }

    void bindStaticCardTwoView(@NonNull Context context,
                               @NonNull UniversalCardTwoViewHolder holder, Msg msg, ConvBean convBean) {
        // Here the message content itself is the card JSON.
        UniversalCardBean card = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (card == null) {
            return;
        }
        // A null callback is passed on to initCardButton, so buttons on this kind of card have no
        // refresh hook.
        setupCardTwoView(context, holder, card, msg, convBean, null);
    }

    void setupCardTwoView(@NonNull Context context,
                          @NonNull UniversalCardTwoViewHolder holder,
                          @NonNull UniversalCardBean card, @NonNull Msg msg, @NonNull ConvBean convBean,
                          @Nullable SchemeUtil.NotifyCallback callback) {
        // uiModel is a second JSON layer inside the card. If it does not parse, the method returns
        // before any view is changed.
        CardModelTwo cardModelTwo = JsonTools.fromJson(card.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // The same placeholder is used while the image loads and when it fails.
        int defaultImg = UiConstant.getImageDownloadFailPlaceholder();
        CydetecImageLoader.loadCenterCrop(context, cardModelTwo.imageUrl,
                defaultImg, defaultImg, holder.mImageView);
        holder.mTitleTextView.setText(StringUtil.trim(cardModelTwo.textTitle));
        // TextUtils.isEmpty is true for both null and "", and either hides the line. Setting
        // VISIBLE explicitly in the other branch undoes a GONE left by an earlier bind of this
        // holder.
        if (TextUtils.isEmpty(cardModelTwo.textContent1)) {
            holder.mContent1TextView.setVisibility(View.GONE);
        } else {
            holder.mContent1TextView.setVisibility(View.VISIBLE);
            holder.mContent1TextView.setText(StringUtil.trim(cardModelTwo.textContent1));
        }
        if (TextUtils.isEmpty(cardModelTwo.textContent2)) {
            holder.mContent2TextView.setVisibility(View.GONE);
        } else {
            holder.mContent2TextView.setVisibility(View.VISIBLE);
            holder.mContent2TextView.setText(StringUtil.trim(cardModelTwo.textContent2));
        }
        // Only the first two buttons are shown. With three buttons, the third is never bound. With
        // one button, mActionBtn2 is set to GONE.
        if (CollectionUtil.isEmpty(cardModelTwo.buttons)) {
            holder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            holder.mButtonContainerLl.setVisibility(View.VISIBLE);
            holder.mActionBtn1.setVisibility(View.VISIBLE);
            UniversalCardMsgHelper.initCardButton(context, cardModelTwo.buttons.get(0),
                    holder.mActionBtn1, msg, convBean, callback);
            if (cardModelTwo.buttons.size() > 1) {
                holder.mActionBtn2.setVisibility(View.VISIBLE);
                UniversalCardMsgHelper.initCardButton(context, cardModelTwo.buttons.get(1),
                        holder.mActionBtn2, msg, convBean, callback);
            } else {
                holder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }

    void setupCardTwoLabel(@NonNull TextView cardLabel, Msg msg) {
        // The card, then its uiModel. A failure at either layer returns without touching the label.
        UniversalCardBean card = UniversalCardMsgHelper.readCardBean(msg);
        if (card == null) {
            return;
        }
        CardModelTwo cardModelTwo = JsonTools.fromJson(card.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // Visibility depends on whether the raw label is empty. The text is set in both cases.
        cardLabel.setVisibility(TextUtils.isEmpty(cardModelTwo.label) ? View.GONE : View.VISIBLE);
        cardLabel.setText(StringUtil.trim(cardModelTwo.label));
    }

    void setUpCardTwosubScript(Context context, @NonNull TextView subScript, Msg msg,
                               ConvBean convBean, @NonNull SchemeUtil.NotifyCallback callback) {
        UniversalCardBean card = UniversalCardMsgHelper.readCardBean(msg);
        if (card == null) {
            return;
        }
        CardModelTwo cardModelTwo = JsonTools.fromJson(card.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // Only a null subScript hides the view. Any non-null subScript is bound by the same
        // initCardButton used for the card buttons, so it acts as one more button with the same
        // refresh callback.
        if (cardModelTwo.subScript == null) {
            subScript.setVisibility(View.GONE);
        } else {
            subScript.setVisibility(View.VISIBLE);
            UniversalCardMsgHelper.initCardButton(context, cardModelTwo.subScript,
                    subScript, msg, convBean, callback);
        }
    }

    /**
     * Looks up each detail view once, when the detail layout is inflated. The fields are final, so
     * every later bind reuses the same view references.
     */
    static class UniversalCardTwoViewHolder {
        final AspectRatioImageView mImageView;
        final TextView mTitleTextView;
        final TextView mContent1TextView;
        final TextView mContent2TextView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1, mActionBtn2;

        public UniversalCardTwoViewHolder(View itemView) {
            mImageView = ViewHelper.findView(itemView, R.id.iv_image);
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_title);
            mContent1TextView = ViewHelper.findView(itemView, R.id.tv_content_1);
            mContent2TextView = ViewHelper.findView(itemView, R.id.tv_content_2);
            mButtonContainerLl = ViewHelper.findView(itemView, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(itemView, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(itemView, R.id.tv_action_2);
        }
    }

}
