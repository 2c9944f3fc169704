/*
 * Renders a chat card message with an image, a trimmed title, an optional content line, an
 * optional action button and an optional label. Type 331 messages take the card straight from the
 * message content. Type 330 messages get it from UniversalCardMsgHelper together with a callback
 * that refreshes this message in the adapter. Both paths end in setupCardFiveView, which parses
 * the card's uiModel JSON into CardModeFive and fills the views held by
 * UniversalCardFiveViewHolder. A button click runs the button's action through SchemeUtil,
 * forwards any card it returns, follows that card's own action, and reports the click to the
 * statistics dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModeFive;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Plugs into BaseCardMsgHandler through the overridden hooks: the layout id, the holder creation,
 * the detail binding and the label setup.
 */
public class UniversalCardFiveMsgHandler extends BaseCardMsgHandler<UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_five_content;
    }

    @Override
    protected UniversalCardFiveViewHolder newDetailViewHolder(@NonNull View contentView) {
        return new UniversalCardFiveViewHolder(contentView);
    }

    /**
     * Any message type other than 331 or 330 matches neither branch, so the detail views are left
     * unchanged.
     */
    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter,
                                  @NonNull UniversalCardFiveViewHolder viewHolder, @NonNull final Msg msg, int position) {
        // 331: static card, 330: card with dynamic data
        if (msg.getMsgType() == 331) {
            bindStaticCardFiveView(context, viewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // For type 330, cards produced by the button's action are handed to
            // UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs with this message and this
            // adapter.
            SchemeUtil.NotifyCallback callback = new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            bindCardFiveView(context, viewHolder, msg, chatContext.getConvBean(), callback);
        }
    }

    @Override
    protected void setupCardLabel(@NonNull final Context context, @NonNull final ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter, TextView labelTextView, Msg msg) {
        setupCardFiveLabel(labelTextView, msg);
    }

    void bindCardFiveView(@NonNull final Context context,
                          @NonNull UniversalCardFiveViewHolder viewHolder, Msg msg, ConvBean convBean,
                          @NonNull SchemeUtil.NotifyCallback callback) {
        // The helper receives the callback along with the message. A null result ends the bind and
        // leaves the views as they were.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardFiveView(context, viewHolder, universalCardBean, msg, convBean, callback);
    }

    void bindStaticCardFiveView(@NonNull final Context context,
                                @NonNull UniversalCardFiveViewHolder viewHolder, Msg msg, ConvBean convBean) {
        // Static cards carry the whole UniversalCardBean as JSON in the message content. The null
        // callback passed below means that cards returned by the button are not pushed back into
        // the list.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardFiveView(context, viewHolder, universalCardBean, msg, convBean, null);
    }

    void setupCardFiveView(@NonNull final Context context, @NonNull UniversalCardFiveViewHolder viewHolder,
                           @NonNull UniversalCardBean universalCardBean,
                           final Msg msg, final ConvBean convBean, @Nullable final SchemeUtil.NotifyCallback callback) {
        // uiModel is a second JSON layer inside the card. If it does not parse into CardModeFive,
        // nothing below runs and the image, texts and button keep their earlier content.
        final CardModeFive cardModeFive = JsonTools.fromJson(universalCardBean.uiModel,
                CardModeFive.class);
        if (cardModeFive == null) {
            return;
        }

        // The same placeholder drawable is passed for both placeholder arguments.
        CydetecImageLoader.loadCenterCrop(context, cardModeFive.imageUrl,
                UiConstant.getImageDownloadFailPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(),
                viewHolder.mImageView);

        // Unlike the content line below, the title's visibility is not changed here, so an empty
        // title only leaves the view blank.
        viewHolder.mTitleTextView.setText(StringUtil.trim(cardModeFive.textTitle));

        // Visibility is tested on the raw string before it is trimmed.
        viewHolder.mContent1TextView.setVisibility(TextUtils.isEmpty(cardModeFive.textContent1) ? View.GONE : View.VISIBLE);
        viewHolder.mContent1TextView.setText(StringUtil.trim(cardModeFive.textContent1));

        // The button is shown only when a button object exists and its text is non-empty. Its
        // color and click listener are set only in that case.
        if (cardModeFive.button == null || TextUtils.isEmpty(cardModeFive.button.text)) {
            viewHolder.mBtnFunction.setVisibility(View.GONE);
        } else {
            viewHolder.mBtnFunction.setVisibility(View.VISIBLE);
            viewHolder.mBtnFunction.setText(StringUtil.trim(cardModeFive.button.text));
            // When no color is given, or one that Color.parseColor rejects, the button shows the
            // layout's default text color.
            viewHolder.mBtnFunction.setTextColor(context.getResources().getColor(R.color.chatui_override_main_bg_color));
            if (!TextUtils.isEmpty(cardModeFive.button.textColor)) {
                try {
                    viewHolder.mBtnFunction.setTextColor(Color.parseColor(StringUtil.trim(cardModeFive.button.textColor)));
                } catch (IllegalArgumentException e) {
                    //颜色解析失败时用默认色
                }
            }
            viewHolder.mBtnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click goes no further.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    // An empty action ends the click before the statistics call, so such clicks
                    // are not reported.
                    if (TextUtils.isEmpty(cardModeFive.button.action)) {
                        return;
                    }
                    // The action is handed to SchemeUtil with a callback for any card it produces
                    // in response.
                    SchemeUtil.handUrlSchemeClick(context, msg,
                            cardModeFive.button.action, new SchemeUtil.NotifyCallback() {
                                @Override
                                public void notifyUpdate(UniversalCardBean universalCardBean) {
                                    // A returned card is first forwarded to the list callback,
                                    // which exists only for type 330. Then the card's own action,
                                    // if it has one, is opened as a further scheme click with a
                                    // null callback, so the chain stops after one step.
                                    if (universalCardBean == null) {
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.notifyUpdate(universalCardBean);
                                    }

                                    if (TextUtils.isEmpty(universalCardBean.action)) {
                                        return;
                                    }

                                    SchemeUtil.handUrlSchemeClick(context, msg,
                                            universalCardBean.action, null);
                                }
                            });

                    //IMConvStatisticalAnalysis
                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                            .onIMCardButtonClickEvent(msg, convBean, cardModeFive.button.text,
                                    cardModeFive.button.action);
                }
            });
        }
    }

    /**
     * The card in the message holds JSON for CardModeFive in its uiModel. Any level that fails to
     * parse leaves the label untouched.
     */
    void setupCardFiveLabel(@NonNull TextView labelTextView, Msg msg) {
        // The label reads the card through UniversalCardMsgHelper.readCardBean for both message
        // types, instead of parsing the content directly as the static bind does.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.readCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        CardModeFive data = JsonTools.fromJson(universalCardBean.uiModel, CardModeFive.class);
        if (data == null) {
            return;
        }

        labelTextView.setVisibility(TextUtils.isEmpty(data.label) ? View.GONE : View.VISIBLE);
        labelTextView.setText(StringUtil.trim(data.label));
    }

    /**
     * Holds the four views of the card-five detail layout. They are looked up once when the holder
     * is built, so each bind only writes to these fields.
     */
    static class UniversalCardFiveViewHolder {
        final ImageView mImageView;
        final TextView mTitleTextView;
        final TextView mContent1TextView;
        final TextView mBtnFunction;

        public UniversalCardFiveViewHolder(View contentView) {
            mImageView = ViewHelper.findView(contentView, R.id.iv_image);

            mTitleTextView = ViewHelper.findView(contentView, R.id.tv_title);

            mContent1TextView = ViewHelper.findView(contentView, R.id.tv_content_1);

            mBtnFunction = ViewHelper.findView(contentView, R.id.btn_function);
        }
    }
}
