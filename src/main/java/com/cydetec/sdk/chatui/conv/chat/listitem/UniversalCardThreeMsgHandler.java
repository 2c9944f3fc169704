/*
 * Binds a single-content card into a chat list item: a title with a divider, an avatar, three
 * content lines and an optional action button. Type 331 messages parse msgContent directly as the
 * card bean. Type 330 messages get the bean from UniversalCardMsgHelper, and their callback
 * updates the adapter item at this position. Both paths end in setupCardThreeView. The button
 * dispatches its action scheme. When that scheme reports a card bean back, the callback runs first
 * and then the bean's own action, if it has one, is dispatched.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelThree;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 单内容卡片
 */

public class UniversalCardThreeMsgHandler extends BaseCardMsgHandler<UniversalCardThreeMsgHandler.UniversalCardThreeViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_three_content;
    }

    @Override
    protected UniversalCardThreeViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardThreeViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull Context context, @NonNull ChatContext chatContext,
                                  @NonNull ChatAdapter chatAdapter, @NonNull UniversalCardThreeViewHolder holder,
                                  @NonNull Msg msg, int position) {

        // A static card binds with no callback, so a button result does not update its item. A
        // type 330 card updates its message's item.
        if (msg.getMsgType() == 331) { // 静态消息
            bindStaticCardThreeView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItem(
                            universalCardBean, msg, chatAdapter, position);
                }
            };
            bindCardThreeView(context, holder, msg, chatContext.getConvBean(), notifyCallback);
        }
    }

    /**
     * 绑定卡片消息视图，msgContent 字段包含真正的 uiModel 数据
     */
    void bindCardThreeView(@NonNull Context context, @NonNull UniversalCardThreeViewHolder holder,
                           @NonNull Msg msg, ConvBean convBean,
                           @NonNull final SchemeUtil.NotifyCallback callback) {
        // Returns before touching any view when the helper gives no bean, so a recycled holder
        // keeps its earlier content.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardThreeView(context, holder, universalCardBean, msg, convBean, callback);
    }

    /**
     * 绑定卡片消息视图，msgContent 字段本身就是 UniversalCardBean
     */
    void bindStaticCardThreeView(@NonNull Context context, @NonNull UniversalCardThreeViewHolder holder,
                                 @NonNull Msg msg, ConvBean convBean) {
        // Here msgContent is the card bean itself. Only a null result stops the binding, and the
        // view is left unchanged.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardThreeView(context, holder, universalCardBean, msg, convBean, null);
    }

    /**
     * Every view's visibility is set on each bind, so a recycled holder shows nothing left over
     * from an earlier card. The button's listener captures this bind's model, message and
     * callback.
     */
    void setupCardThreeView(@NonNull final Context context,
                            @NonNull UniversalCardThreeViewHolder holder,
                            @NonNull final UniversalCardBean universalCardBean,
                            @NonNull final Msg msg,
                            final ConvBean convBean,
                            @Nullable final SchemeUtil.NotifyCallback callback) {

        //noinspection ConstantConditions
        final CardModelThree cardModelThree = JsonTools.fromJson(universalCardBean.uiModel,
                CardModelThree.class);
        // A uiModel that fails to parse as CardModelThree returns before any view is changed.
        if (cardModelThree == null) {
            return;
        }
        holder.mTvTitle.setVisibility(TextUtils.isEmpty(cardModelThree.textTitle) ?
                View.GONE : View.VISIBLE);
        holder.mTvTitle.setText(StringUtil.trim(cardModelThree.textTitle));

        // The divider follows the title: both are hidden together when textTitle is null or empty.
        holder.mDivider.setVisibility(TextUtils.isEmpty(cardModelThree.textTitle) ?
                View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(cardModelThree.imageUrl)) {
            holder.mIvAvatarImage.setVisibility(View.GONE);
        } else {
            holder.mIvAvatarImage.setVisibility(View.VISIBLE);
            // The avatar is loaded at 40 dp square and hidden when no image URL is given.
            ConvUiHelper.loadAvatar(context, cardModelThree.imageUrl, holder.mIvAvatarImage,
                    R.dimen.chatui_dimen_40dp, R.dimen.chatui_dimen_40dp, false);
        }
        holder.mTvContent1.setVisibility(TextUtils.isEmpty(cardModelThree.textContent1) ?
                View.GONE : View.VISIBLE);
        holder.mTvContent1.setText(StringUtil.trim(cardModelThree.textContent1));
        holder.mTvContent2.setVisibility(TextUtils.isEmpty(cardModelThree.textContent2) ?
                View.GONE : View.VISIBLE);
        holder.mTvContent2.setText(StringUtil.trim(cardModelThree.textContent2));

        // The third line joins textContent3 with a colored textContent4. For "Total: " and "3",
        // the line reads "Total: 3" and only "3" is colored. When textContent4 is empty, the span
        // covers zero characters.
        SafeSpannableStringBuilder textContent3 = new SafeSpannableStringBuilder(StringUtil.trim(cardModelThree.textContent3));
        SafeSpannableStringBuilder textContent4 = new SafeSpannableStringBuilder(StringUtil.trim(cardModelThree.textContent4));
        textContent4.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chatui_red_FF7326)),
                0, textContent4.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textContent3.append(textContent4);

        // The line is hidden only when both trimmed parts are empty.
        holder.mTvContent3.setVisibility(TextUtils.isEmpty(textContent3) ? View.GONE : View.VISIBLE);
        holder.mTvContent3.setText(textContent3);
        //按钮是否显示
        if (cardModelThree.button == null) {
            holder.mBtnFunction.setVisibility(View.GONE);
        } else {
            holder.mBtnFunction.setVisibility(View.VISIBLE);
            holder.mBtnFunction.setText(StringUtil.trim(cardModelThree.button.text));
            // An empty action returns before the analytics call below, so such a click is neither
            // dispatched nor reported.
            holder.mBtnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                    if (TextUtils.isEmpty(cardModelThree.button.action)) {
                        return;
                    }
                    SchemeUtil.handUrlSchemeClick(context, msg,
                            cardModelThree.button.action,
                            new SchemeUtil.NotifyCallback() {

                                @Override
                                public void notifyUpdate(UniversalCardBean universalCardBean) {
                                    // A null bean from the scheme is ignored. The callback then
                                    // does not run and no follow-up action is dispatched.
                                    if (universalCardBean == null) {
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.notifyUpdate(universalCardBean);
                                    }
                                    if (TextUtils.isEmpty(universalCardBean.action)) {
                                        return;
                                    }
                                    // The follow-up action is dispatched with no callback, so it
                                    // cannot start another round of updates.
                                    SchemeUtil.handUrlSchemeClick(context, msg, universalCardBean.action, null);
                                }
                            });
                    // The button-click event is reported after the scheme is dispatched, using the
                    // text and action captured at bind time.
                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                            .onIMCardButtonClickEvent(msg, convBean, cardModelThree.button.text, cardModelThree.button.action);
                }
            });
            //按钮色
            // With no text color the button takes the layout's default one. parseColor throws on an
            // unparseable string, and the cast fails if the background is not a GradientDrawable.
            // Either case keeps the current styling. If only the cast fails, the text color has
            // already changed but the stroke has not. The background is mutated first, so the
            // stroke changes this button only and not every view sharing the drawable's state.
            try {
                // An empty textColor takes the chatui_override_main_bg_color resource. The chosen
                // color sets both the text and a stroke one dp wide.
                int color = TextUtils.isEmpty(cardModelThree.button.textColor)
                        ? context.getResources().getColor(R.color.chatui_override_main_bg_color)
                        : Color.parseColor(cardModelThree.button.textColor);
                holder.mBtnFunction.setTextColor(color);
                GradientDrawable shape = (GradientDrawable) holder.mBtnFunction.getBackground().mutate();
                shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.chatui_dimen_1dp), color);
            } catch (Exception e) {
                //颜色解析或背景设置失败时忽略
            }
        }
    }

    /**
     * Holds the card's views, found once when the item view is created and reused on every bind.
     */
    static class UniversalCardThreeViewHolder {
        final TextView mTvTitle;
        final View mDivider;
        final ImageView mIvAvatarImage;
        final TextView mTvContent1;
        final TextView mTvContent2;
        final TextView mTvContent3;
        final TextView mBtnFunction;


        public UniversalCardThreeViewHolder(@NonNull View view) {
            mTvTitle = ViewHelper.findView(view, R.id.tv_title);
            mDivider = ViewHelper.findView(view, R.id.divider);
            mIvAvatarImage = ViewHelper.findView(view, R.id.iv_head_image);
            mTvContent1 = ViewHelper.findView(view, R.id.tv_content_1);
            mTvContent2 = ViewHelper.findView(view, R.id.tv_content_2);
            mTvContent3 = ViewHelper.findView(view, R.id.tv_content_3);
            mBtnFunction = ViewHelper.findView(view, R.id.btn_function);
        }
    }
}
