/*
 * Renders a chat card message with an optional title, an optional summary and up to two action
 * buttons below a divider. Type 331 messages parse the card straight from the message content.
 * Type 330 messages get it from UniversalCardMsgHelper together with a callback that refreshes
 * this message in the adapter. Both paths call setupCardFourView, which parses the card's uiModel
 * JSON into CardModelFour and fills the views in UniversalCardFourViewHolder. It hands each
 * button's text and click handling to UniversalCardMsgHelper.initCardButton, and binding stops at
 * the first parse that yields null.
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
import com.cydetec.sdk.chatui.conv.bean.CardModelFour;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardFourMsgHandler extends BaseCardMsgHandler<UniversalCardFourMsgHandler.UniversalCardFourViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_four_content;
    }

    @Override
    protected UniversalCardFourViewHolder newDetailViewHolder(@NonNull View contentView) {
        return new UniversalCardFourViewHolder(contentView);
    }

    /**
     * Any message type other than 331 or 330 matches neither branch, so the detail views are left
     * unchanged.
     */
    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter,
                                  @NonNull UniversalCardFourViewHolder viewHolder, @NonNull final Msg msg, int position) {
        // 331: static card, 330: card with dynamic data
        if (msg.getMsgType() == 331) {
            bindStaticCardFourView(context, viewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // For type 330, cards produced by a button's action are handed to
            // UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs with this message and this
            // adapter.
            SchemeUtil.NotifyCallback callback = new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            bindCardFourView(context, viewHolder, msg, chatContext.getConvBean(), callback);
        }
    }

    void bindCardFourView(@NonNull final Context context, @NonNull UniversalCardFourViewHolder viewHolder,
                          @NonNull Msg msg, ConvBean convBean, @NonNull SchemeUtil.NotifyCallback callback) {
        // The helper receives the callback along with the message. A null result ends the bind and
        // leaves the views as they were.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardFourView(context, viewHolder, universalCardBean, msg, convBean, callback);
    }

    void bindStaticCardFourView(@NonNull final Context context, @NonNull UniversalCardFourViewHolder viewHolder,
                                @NonNull Msg msg, ConvBean convBean) {
        // Static cards hold the full UniversalCardBean JSON in the message content. Passing a null
        // callback means that cards returned by the buttons are not pushed back into the list.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardFourView(context, viewHolder, universalCardBean, msg, convBean, null);
    }

    void setupCardFourView(@NonNull final Context context, @NonNull UniversalCardFourViewHolder viewHolder,
                           @NonNull UniversalCardBean universalCardBean, @NonNull final Msg msg,
                           final ConvBean convBean, @Nullable final SchemeUtil.NotifyCallback callback) {
        // uiModel is a second JSON layer inside the card. If it does not parse, nothing below runs
        // and the views keep their earlier content.
        CardModelFour cardModelFour = JsonTools.fromJson(universalCardBean.uiModel, CardModelFour.class);
        if (cardModelFour == null) {
            return;
        }

        // Visibility is tested on the raw string before it is trimmed, for both title and summary.
        viewHolder.mTitleTextView.setVisibility(TextUtils.isEmpty(cardModelFour.title) ? View.GONE : View.VISIBLE);
        viewHolder.mTitleTextView.setText(StringUtil.trim(cardModelFour.title));

        viewHolder.mSummaryTextView.setVisibility(TextUtils.isEmpty(cardModelFour.summary) ? View.GONE : View.VISIBLE);
        viewHolder.mSummaryTextView.setText(StringUtil.trim(cardModelFour.summary));

        // With no buttons, the divider and the button container are hidden together, so the card
        // shows no empty button row.
        if (CollectionUtil.isEmpty(cardModelFour.buttons)) {
            viewHolder.mDividerView.setVisibility(View.GONE);
            viewHolder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            viewHolder.mDividerView.setVisibility(View.VISIBLE);
            viewHolder.mButtonContainerLl.setVisibility(View.VISIBLE);

            // Only the first two entries of buttons are used. With three buttons, index 0 goes to
            // the first slot, index 1 to the second, and index 2 is ignored. The first slot's
            // visibility is not set in this method.
            UniversalCardMsgHelper.initCardButton(context, cardModelFour.buttons.get(0), viewHolder.mActionBtn1, msg,
                    convBean, callback);
            if (cardModelFour.buttons.size() > 1) {
                viewHolder.mActionBtn2.setVisibility(View.VISIBLE);
                UniversalCardMsgHelper.initCardButton(context, cardModelFour.buttons.get(1), viewHolder.mActionBtn2, msg,
                        convBean, callback);
            } else {
                // With exactly one button, the second slot is hidden so that only the first
                // remains in the container.
                viewHolder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of the card-four detail layout. They are looked up once when the holder is
     * built, and each bind writes only to these fields.
     */
    static class UniversalCardFourViewHolder {
        final TextView mTitleTextView;
        final TextView mSummaryTextView;
        final View mDividerView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1;
        final TextView mActionBtn2;

        public UniversalCardFourViewHolder(View contentView) {
            mTitleTextView = ViewHelper.findView(contentView, R.id.tv_title);

            mSummaryTextView = ViewHelper.findView(contentView, R.id.tv_summary);

            mDividerView = ViewHelper.findView(contentView, R.id.divider);

            mButtonContainerLl = ViewHelper.findView(contentView,
                    R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(contentView, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(contentView, R.id.tv_action_2);
        }
    }
}
