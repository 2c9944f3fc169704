/*
 * Renders a universal card whose uiModel parses as CardModelEight: header, intro, score and detail
 * sections, plus a separate external action area. The class overrides hooks of BaseCardMsgHandler:
 * it supplies the detail layout and view holder, then binds the body and the external area. Type
 * 331 messages hold the card JSON directly. Type 330 messages are read through
 * UniversalCardMsgHelper, which is given a callback that pushes a changed bean back into the row.
 * A tap on an enabled external area clears its click_enabled flag, writes the bean into the
 * message, stores it with updateLocalMsg and redraws the row only when that succeeds.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelEight;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.DetailLabel;
import com.cydetec.sdk.chatui.conv.bean.DoubleItemLabel;
import com.cydetec.sdk.chatui.conv.bean.ExternalLabel;
import com.cydetec.sdk.chatui.conv.bean.HeadLabel;
import com.cydetec.sdk.chatui.conv.bean.IntroLabel;
import com.cydetec.sdk.chatui.conv.bean.ItemLabel;
import com.cydetec.sdk.chatui.conv.bean.ScoreLabel;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.ItemLabelView;
import com.cydetec.sdk.chatui.view.ScorePanelItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

/**
 * 通用卡片8
 */
public class UniversalCardEightMsgHandler extends BaseCardMsgHandler<UniversalCardEightMsgHandler.UniversalCardEightViewHolder> {
    private static final String TAG = "UniversalCardEightMsgHandler";

    @Override
    protected int detailLayoutResId() {
        // Every id looked up in UniversalCardEightViewHolder is resolved under the view built from
        // this layout.
        return R.layout.chatui_chat_item_detail_universal_card_eight_content;
    }

    @Override
    protected UniversalCardEightViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardEightViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull Context context, @NonNull ChatContext chatContext, @NonNull ChatAdapter chatAdapter, @NonNull UniversalCardEightViewHolder detailViewHolder, @NonNull Msg msg, int position) {
        // Type 331 is parsed straight from the content and gets no update callback. Type 330 goes
        // through the helper with a callback. For any other type this method binds nothing.
        if (msg.getMsgType() == 331) {
            bindStaticCardEightView(context, detailViewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            bindCardEightView(context, detailViewHolder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    // The message and adapter captured for this bind are the ones whose row and
                    // messages the helper updates.
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            });
        }
    }

    @Override
    protected void setupExternal(@NonNull final Context context, @NonNull ChatContext chatContext, @NonNull final ChatAdapter chatAdapter, LinearLayout externalLayout, ImageView externalIcon, TextView externalTitle, final Msg msg, final int position) {
        // After a click on the external area, the new bean is written back into the message, which
        // is stored with updateLocalMsg. The row is refreshed only when that succeeds; on error it
        // is only logged, and the displayed row is not refreshed.
        bindCardEightExternalView(context, externalLayout, externalIcon, externalTitle, chatContext.getConvBean(), msg, new SchemeUtil.NotifyCallback() {
            @Override
            public void notifyUpdate(UniversalCardBean universalCardBean) {
                // The bean is written into msg before updateLocalMsg, so the stored copy carries
                // the cleared click_enabled flag.
                UniversalCardMsgHelper.writeCardBean(msg, universalCardBean);

                IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                    @Override
                    public void onResponse(Msg response) {
                        // The row is looked up now: messages may have been added or loaded above
                        // it since it was bound.
                        UniversalCardMsgHelper.notifyMsgItemChanged(chatAdapter, msg);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "updateLocalMsg error", e);
                    }
                });
            }
        });
    }

    void bindCardEightView(@NonNull Context context, @NonNull UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean, @NonNull SchemeUtil.NotifyCallback notifyCallback) {
        // Whether notifyCallback fires is decided inside the helper. A null bean still reaches
        // initEightCardDetail, which then returns without touching any view.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        initEightCardDetail(context, holder, msg, convBean, universalCardBean);
    }

    void bindStaticCardEightView(@NonNull Context context, @NonNull UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean) {
        // A static card is read with a single parse of the content; unlike the type 330 path, no
        // callback can report a change.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        initEightCardDetail(context, holder, msg, convBean, universalCardBean);
    }

    /**
     * The card is read from the message as its type stores it. If the card or uiModel fails to
     * parse, the external area is hidden.
     */
    void bindCardEightExternalView(@NonNull final Context context, @NonNull LinearLayout externalLayout, @NonNull ImageView externalIcon, @NonNull TextView externalTitle, @NonNull final ConvBean convBean, @NonNull final Msg msg, @NonNull final SchemeUtil.NotifyCallback callback) {
        // Hiding first means every early return below leaves the area hidden. It becomes visible
        // only once an external label exists.
        externalLayout.setVisibility(View.GONE);
        final UniversalCardBean bean = UniversalCardMsgHelper.readCardBean(msg);
        if (bean == null) {
            return;
        }
        final CardModelEight modelEight = JsonTools.fromJson(bean.uiModel, CardModelEight.class);
        if (modelEight == null) {
            return;
        }
        final ExternalLabel externalLabel = modelEight.external;
        if (externalLabel == null) {
            externalLayout.setVisibility(View.GONE);
            return;
        }
        externalLayout.setVisibility(View.VISIBLE);
        CardButtonBean cardButtonBean;
        // click_enabled chooses the state to show. click_state comes with a click listener.
        // non_click_state comes with the listener set to null, so no listener from an earlier bind
        // of this layout stays attached.
        if (externalLabel.click_enabled) {
            cardButtonBean = externalLabel.click_state;
            externalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    // The statistics event is sent only when business_data is present; the state
                    // change below happens either way.
                    CardModelTen.BusinessData business_data = externalLabel.business_data;
                    if (business_data != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onCardEightExternalLabelClickEvent(convBean.convId, msg.getMsgId(), business_data.business_id);
                    }
                    //可以点击的时候将external.click_enabled参数置成false,并跟新ui
                    modelEight.external.click_enabled = false;
                    bean.uiModel = JsonTools.toJsonObject(modelEight);
                    callback.notifyUpdate(bean);
                }
            });
        } else {
            cardButtonBean = externalLabel.non_click_state;
            //不能点击的时候清空监听
            externalLayout.setOnClickListener(null);
        }
        // Hiding happens after the listener is set or cleared, so a missing state hides the area
        // whichever branch ran.
        if (cardButtonBean == null) {
            //没有对应状态时隐藏整个区域
            externalLayout.setVisibility(View.GONE);
            return;
        }
        // An empty icon URL hides the image view. Otherwise the icon is loaded at the 12dp
        // dimension for both width and height.
        if (TextUtils.isEmpty(cardButtonBean.icon)) {
            externalIcon.setVisibility(View.GONE);
        } else {
            externalIcon.setVisibility(View.VISIBLE);
            CydetecImageLoader.loadResizeCenterInside(context, cardButtonBean.icon, R.dimen.chatui_dimen_12dp, R.dimen.chatui_dimen_12dp,
                    UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), externalIcon);
        }
        externalTitle.setText(StringUtil.trim(cardButtonBean.text));
        // Without a textColor the title's current color is left as it is.
        if (TextUtils.isEmpty(cardButtonBean.textColor)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. The exception
        // is swallowed, so a bad color also leaves the title's color unchanged.
        try {
            externalTitle.setTextColor(Color.parseColor(cardButtonBean.textColor));
        } catch (Exception e) {
        }
    }

    void initEightCardDetail(@NonNull Context context, @NonNull UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean, UniversalCardBean universalCardBean) {
        if (universalCardBean == null) {
            return;
        }
        // A null card and a uiModel that fails to parse both return before any section is touched.
        CardModelEight modelEight = JsonTools.fromJson(universalCardBean.uiModel, CardModelEight.class);
        if (modelEight == null) {
            return;
        }
        //头部标签
        HeadLabel headLabel = modelEight.header;
        // Each section is hidden when its label is null. Inside a shown section, each text view is
        // hidden when its own text is empty.
        if (headLabel == null) {
            holder.mHeadLabelLl.setVisibility(View.GONE);
        } else {
            holder.mHeadLabelLl.setVisibility(View.VISIBLE);
            //icon
            if (TextUtils.isEmpty(StringUtil.trim(headLabel.icon_url))) {
                holder.mHeadLabelIcon.setVisibility(View.GONE);
            } else {
                holder.mHeadLabelIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(context, headLabel.icon_url, holder.mHeadLabelIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size, R.dimen.chatui_chat_smart_assistant_icon_size,
                        UiConstant.getImageLoadingPlaceholder());
            }
            //title
            holder.mHeadLabelTitle.setVisibility(TextUtils.isEmpty(headLabel.title) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTitle.setText(headLabel.title);
            //tail
            holder.mHeadLabelTail.setVisibility(TextUtils.isEmpty(headLabel.tail) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTail.setText(headLabel.tail);
        }
        //介绍
        IntroLabel introLabel = modelEight.intro;
        if (introLabel == null) {
            holder.mIntroTitle.setVisibility(View.GONE);
            holder.mIntroSubTitle.setVisibility(View.GONE);
        } else {
            //title
            holder.mIntroTitle.setVisibility(TextUtils.isEmpty(introLabel.title) ? View.GONE : View.VISIBLE);
            holder.mIntroTitle.setText(introLabel.title);
            //sub_title
            holder.mIntroSubTitle.setVisibility(TextUtils.isEmpty(introLabel.sub_title) ? View.GONE : View.VISIBLE);
            holder.mIntroSubTitle.setText(introLabel.sub_title);
        }
        //评分
        ScoreLabel scoreLabel = modelEight.score;
        // The score block and both of its dividers are shown or hidden together.
        if (scoreLabel == null) {
            holder.mScoreLl.setVisibility(View.GONE);
            holder.mScoreTopDivider.setVisibility(View.GONE);
            holder.mScoreButtomDivider.setVisibility(View.GONE);
        } else {
            holder.mScoreLl.setVisibility(View.VISIBLE);
            holder.mScoreTopDivider.setVisibility(View.VISIBLE);
            holder.mScoreButtomDivider.setVisibility(View.VISIBLE);
            //total_score
            holder.mTotalScore.setVisibility(TextUtils.isEmpty(scoreLabel.total_score) ? View.GONE : View.VISIBLE);
            holder.mTotalScore.setText(scoreLabel.total_score);
            // Whether the score panel is shown is decided inside initScoreItems by whether any
            // items exist. It does not depend on total_score.
            initScoreItems(scoreLabel.items, holder.mScorePanel, context);
        }
        //详情
        DetailLabel detailLabel = modelEight.detail;
        if (detailLabel == null) {
            holder.mDetailTitle.setVisibility(View.GONE);
            holder.mDetailPanel.setVisibility(View.GONE);
        } else {
            holder.mDetailTitle.setVisibility(TextUtils.isEmpty(detailLabel.title) ? View.GONE : View.VISIBLE);
            holder.mDetailTitle.setText(detailLabel.title);
            // The detail panel's visibility is decided inside initDetailItems by whether either
            // cell list has entries.
            initDetailItems(detailLabel.double_cells, detailLabel.single_cells, holder.mDetailPanel, context);
        }
    }

    void initDetailItems(List<DoubleItemLabel> doubleItemLabels, List<ItemLabel> itemLabels, LinearLayout detailPanelLayout, Context context) {
        // Views are removed before the empty check, so an empty detail leaves no rows from an
        // earlier bind inside the hidden panel.
        detailPanelLayout.removeAllViews();
        if (CollectionUtils.isEmpty(doubleItemLabels) && CollectionUtils.isEmpty(itemLabels)) {
            detailPanelLayout.setVisibility(View.GONE);
            return;
        }
        detailPanelLayout.setVisibility(View.VISIBLE);
        //添加单栏标签
        if (itemLabels != null) {
            for (ItemLabel itemLabel : itemLabels) {
                ItemLabelView itemLabelView = new ItemLabelView(context);
                itemLabelView.setContentText(
                        getItemLabelString(itemLabel.title, itemLabel.value, context),
                        null);
                detailPanelLayout.addView(itemLabelView);
            }
        }
        //添加双栏标签
        if (doubleItemLabels != null) {
            for (DoubleItemLabel doubleItemLabel : doubleItemLabels) {
                CharSequence leftSequence = getItemLabelString(doubleItemLabel.left_title, doubleItemLabel.left_value, context);
                CharSequence rightSequence = getItemLabelString(doubleItemLabel.right_title, doubleItemLabel.right_value, context);
                ItemLabelView itemLabelView = new ItemLabelView(context);
                itemLabelView.setContentText(
                        leftSequence,
                        rightSequence);
                detailPanelLayout.addView(itemLabelView);
            }
        }
    }

    /**
     * Joins the trimmed title and the trimmed value with no separator, and colors only the value
     * dark. For example, title " Age:" and value "30 " give "Age:30", with "30" in the dark color
     * and "Age:" in the view's own color.
     */
    CharSequence getItemLabelString(String title, String value, Context context) {
        SafeSpannableStringBuilder name = new SafeSpannableStringBuilder(StringUtil.trim(title));
        SafeSpannableStringBuilder valueS = new SafeSpannableStringBuilder(StringUtil.trim(value));
        valueS.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chatui_black_222222_text)), 0, valueS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        name.append(valueS);
        return name;
    }

    void initScoreItems(List<ItemLabel> scoreItems, LinearLayout scorePanelLayout, Context context) {
        // The panel is cleared only on the non-empty path, just before the new rows are added.
        if (CollectionUtils.isEmpty(scoreItems)) {
            scorePanelLayout.setVisibility(View.GONE);
            return;
        }
        scorePanelLayout.setVisibility(View.VISIBLE);
        scorePanelLayout.removeAllViews();
        // One ScorePanelItem is added per score item, in list order.
        for (int i = 0; i < scoreItems.size(); i++) {
            ScorePanelItem scorePanelItem = new ScorePanelItem(context);
            scorePanelItem.setScoreTitle(scoreItems.get(i).title);
            String value = scoreItems.get(i).value;
            // A numeric value is scaled by 10 for the panel. For example, "4.5" gives 45. A null
            // or non-numeric value is shown as it is, with an empty bar.
            float score = 0;
            try {
                // Float.valueOf throws NullPointerException on null and NumberFormatException on
                // text that is not a number. Both are caught and leave score at 0.
                score = Float.valueOf(value) * 10;
            } catch (NullPointerException | NumberFormatException e) {
                // 非数字的分值不填充进度条
            }
            // The text shown is the original string, so "4.5" still reads 4.5 while the number
            // passed is 45.
            scorePanelItem.setScoreValue(value, score);
            scorePanelLayout.addView(scorePanelItem);
        }
    }

    /**
     * Holds the views of the detail layout, each looked up once in the constructor, so the binding
     * methods reach them without further lookups.
     */
    static class UniversalCardEightViewHolder {
        //head_label
        final LinearLayout mHeadLabelLl;
        final ImageView mHeadLabelIcon;
        final TextView mHeadLabelTitle;
        final TextView mHeadLabelTail;
        //intro
        final TextView mIntroTitle;
        final TextView mIntroSubTitle;
        //分割线
        final View mScoreTopDivider;
        //score
        final LinearLayout mScoreLl;
        final LinearLayout mScorePanel;
        final TextView mTotalScore;
        final View mScoreButtomDivider;
        //detail
        final TextView mDetailTitle;
        final LinearLayout mDetailPanel;

        /**
         * Resolves each field by its id under itemView, grouped by the section it belongs to.
         */
        public UniversalCardEightViewHolder(View itemView) {
            //head_label
            mHeadLabelLl = ViewHelper.findView(itemView, R.id.head_label_ll);
            mHeadLabelIcon = ViewHelper.findView(itemView, R.id.head_label_icon);
            mHeadLabelTitle = ViewHelper.findView(itemView, R.id.head_label_title);
            mHeadLabelTail = ViewHelper.findView(itemView, R.id.head_label_tail);
            //intro
            mIntroTitle = ViewHelper.findView(itemView, R.id.intro_title);
            mIntroSubTitle = ViewHelper.findView(itemView, R.id.intro_sub_title);
            //分割线
            mScoreTopDivider = ViewHelper.findView(itemView, R.id.score_top_divider);
            //score
            mScoreLl = ViewHelper.findView(itemView, R.id.score_ll);
            mScorePanel = ViewHelper.findView(itemView, R.id.score_panel);
            mTotalScore = ViewHelper.findView(itemView, R.id.total_score);
            mScoreButtomDivider = ViewHelper.findView(itemView, R.id.score_buttom_divider);
            //detail
            mDetailTitle = ViewHelper.findView(itemView, R.id.detail_title);
            mDetailPanel = ViewHelper.findView(itemView, R.id.detail_panel);
        }
    }
}
