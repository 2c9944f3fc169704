/*
 * Renders the body of a chat card with a title that may carry a highlighted label, up to three
 * title/value rows and at most one outlined button. Type 331 decodes the bean from the message
 * content and binds it without an update callback. Type 330 gets the bean from
 * UniversalCardMsgHelper with a callback that passes updated beans, the message and the adapter
 * back to the helper. setupCardSevenView decodes uiModel into a CardModelSeven and fills the
 * views. A button click sends the button's action scheme to SchemeUtil and then reports the click
 * to the SDK's statistical analysis dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelSeven;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundTextView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardSevenMsgHandler extends BaseCardMsgHandler<UniversalCardSevenMsgHandler.UniversalCardSevenViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_seven_content;
    }

    @Override
    protected UniversalCardSevenViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardSevenViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext, @NonNull final ChatAdapter chatAdapter, @NonNull UniversalCardSevenViewHolder holder, @NonNull final Msg msg, int position) {
        // Same dispatch as the other card handlers. Types other than 331 and 330 are left unbound.
        if (msg.getMsgType() == 331) {
            bindStaticCardSevenView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {

            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback() {

                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };

            bindCardSevenView(context, holder, msg, chatContext.getConvBean(), notifyCallback);
        }
    }

    void bindCardSevenView(@NonNull final Context context, @NonNull final UniversalCardSevenViewHolder holderSeven, Msg msg, ConvBean convBean, @NonNull SchemeUtil.NotifyCallback notifyCallback) {
        // The helper gets the callback so that later updates to the card reach the adapter. A null
        // bean ends the bind.
        UniversalCardBean cardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (cardBean == null) {
            return;
        }

        setupCardSevenView(context, holderSeven, cardBean, msg, convBean, notifyCallback);
    }

    void bindStaticCardSevenView(@NonNull final Context context, @NonNull final UniversalCardSevenViewHolder holderSeven, Msg msg, ConvBean convBean) {
        UniversalCardBean cardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (cardBean == null) {
            return;
        }

        // Static cards pass a null callback, so their button clicks update nothing.
        setupCardSevenView(context, holderSeven, cardBean, msg, convBean, null);
    }

    void setupCardSevenView(@NonNull final Context context, @NonNull final UniversalCardSevenViewHolder holderSeven, @NonNull UniversalCardBean cardBean, final Msg msg, final ConvBean convBean, @Nullable final SchemeUtil.NotifyCallback notifyCallback) {
        // 解析UI模型数据
        final CardModelSeven modelSeven = JsonTools.fromJson(cardBean.uiModel, CardModelSeven.class);
        // A uiModel that fails to decode leaves every view as it was before.
        if (modelSeven == null) {
            return;
        }

        // 初始化UI
        if (TextUtils.isEmpty(modelSeven.title_tail)) {
            // With no label, the title is set as is: no trim, and no visibility change.
            holderSeven.mTitleTv.setText(modelSeven.title);
        } else {
            // The title, a space, then the label padded with a space on each side. For title
            // "Order" and label "New" the text is "Order" + " " + " New ", and both spans cover
            // all 5 characters of " New ".
            SafeSpannableStringBuilder titleBuilder = new SafeSpannableStringBuilder(modelSeven.title);
            titleBuilder.append(' ');
            SpannableString tag = new SpannableString(" " + modelSeven.title_tail + " ");
            // The text style and the background colour cover the same range, so the padding spaces
            // get the label background too.
            tag.setSpan(new TextAppearanceSpan(context, R.style.chatui_card_label_text),
                    0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tag.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.chatui_chat_card_label_bg)),
                    0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleBuilder.append(tag);
            holderSeven.mTitleTv.setText(titleBuilder);
        }

        // Each row is shown only when its title is non-empty. The value is set even when it is
        // empty.
        if (TextUtils.isEmpty(modelSeven.content1_title)) {
            holderSeven.mContent1Layout.setVisibility(View.GONE);
        } else {
            holderSeven.mContent1Layout.setVisibility(View.VISIBLE);
            holderSeven.mContent1Title.setText(modelSeven.content1_title);
            holderSeven.mContent1Value.setText(modelSeven.content1_value);
        }

        if (TextUtils.isEmpty(modelSeven.content2_title)) {
            holderSeven.mContent2Layout.setVisibility(View.GONE);
        } else {
            holderSeven.mContent2Layout.setVisibility(View.VISIBLE);
            holderSeven.mContent2Title.setText(modelSeven.content2_title);
            holderSeven.mContent2Value.setText(modelSeven.content2_value);
        }

        if (TextUtils.isEmpty(modelSeven.content3_title)) {
            holderSeven.mContent3Layout.setVisibility(View.GONE);
        } else {
            holderSeven.mContent3Layout.setVisibility(View.VISIBLE);
            holderSeven.mContent3Title.setText(modelSeven.content3_title);
            holderSeven.mContent3Value.setText(modelSeven.content3_value);
        }

        // 只显示一个按钮
        if (modelSeven.button == null || TextUtils.isEmpty(modelSeven.button.text)) {
            // The button is hidden when the model has no button or the button text is empty.
            holderSeven.mFunctionBtn.setVisibility(View.GONE);
        } else {
            holderSeven.mFunctionBtn.setVisibility(View.VISIBLE);
            holderSeven.mFunctionBtn.setText(StringUtil.trim(modelSeven.button.text));

            // The trimmed value must be a colour string such as "#RRGGBB". An empty value, or one
            // Color.parseColor rejects, leaves the current stroke colour in place.
            if (!TextUtils.isEmpty(modelSeven.button.textColor)) {
                try {
                    holderSeven.mFunctionBtn.setStrokeColor(Color.parseColor(StringUtil.trim(modelSeven.button.textColor)));
                } catch (IllegalArgumentException e) {
                    //颜色解析失败时忽略
                }
            }

            // The listener reads modelSeven, msg and convBean as captured at bind time, so a click
            // always uses the data of this bind.
            holderSeven.mFunctionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click stops here, with no scheme
                    // handling and no statistics event.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    // 处理scheme跳转
                    if (TextUtils.isEmpty(modelSeven.button.action)) {
                        // 不跳转
                        return;
                    } else {
                        // The first scheme call gets its own callback, which may receive an
                        // updated card bean in response to the click.
                        SchemeUtil.handUrlSchemeClick(context, msg, modelSeven.button.action, new SchemeUtil.NotifyCallback() {

                            @Override
                            public void notifyUpdate(UniversalCardBean universalCardBean) {
                                // A null bean is ignored, so neither the outer callback nor a
                                // second scheme call runs.
                                if (universalCardBean == null) {
                                    return;
                                }

                                // notifyCallback is null for static cards, so only dynamic cards
                                // pass the update on to the adapter.
                                if (notifyCallback != null) {
                                    notifyCallback.notifyUpdate(universalCardBean);
                                }

                                if (TextUtils.isEmpty(universalCardBean.action)) {
                                    // 不跳转
                                } else {
                                    // A follow-up action from the updated bean is handled with a
                                    // null callback, so the chain stops after this second scheme.
                                    SchemeUtil.handUrlSchemeClick(context, msg, universalCardBean.action, null);
                                }
                            }
                        });
                    }

                    // This is reached only when the button action is non-empty, because an empty
                    // action returned above. So clicks with no action are never reported.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg,
                            convBean, modelSeven.button.text, modelSeven.button.action);
                }
            });
        }
    }

    /**
     * Caches the title, the three title/value rows with their layouts, and the outlined button.
     * The button is a RoundTextView so it can take a stroke colour.
     */
    static class UniversalCardSevenViewHolder {

        final TextView mTitleTv;

        final LinearLayout mContent1Layout;
        final TextView mContent1Title;
        final TextView mContent1Value;

        final LinearLayout mContent2Layout;
        final TextView mContent2Title;
        final TextView mContent2Value;

        final LinearLayout mContent3Layout;
        final TextView mContent3Title;
        final TextView mContent3Value;

        final RoundTextView mFunctionBtn;

        public UniversalCardSevenViewHolder(View view) {
            mTitleTv = ViewHelper.findView(view, R.id.tv_title);

            mContent1Layout = ViewHelper.findView(view, R.id.content_layout_1);
            mContent1Title = ViewHelper.findView(view, R.id.tv_content_title_1);
            mContent1Value = ViewHelper.findView(view, R.id.tv_content_value_1);

            mContent2Layout = ViewHelper.findView(view, R.id.content_layout_2);
            mContent2Title = ViewHelper.findView(view, R.id.tv_content_title_2);
            mContent2Value = ViewHelper.findView(view, R.id.tv_content_value_2);

            mContent3Layout = ViewHelper.findView(view, R.id.content_layout_3);
            mContent3Title = ViewHelper.findView(view, R.id.tv_content_title_3);
            mContent3Value = ViewHelper.findView(view, R.id.tv_content_value_3);

            mFunctionBtn = ViewHelper.findView(view, R.id.tv_function);
        }
    }
}
