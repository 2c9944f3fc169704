/*
 * Binds a smart assistant notice card in the chat list. It parses the message's JSON content into
 * a notice bean, then fills an optional header (icon, label, tail), an optional tips line and a
 * nested list of answers drawn by SmartAssistantNoticeListAdapter. When the card holds exactly one
 * text answer, it also shows a copy-to-chat button. The button reports its click with source 1 and
 * sends the same scheme URL that a text row sends. The view holder looks up every sub-view once,
 * so a bind only sets state on them.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the detail layout, view holder and binding logic to the base card handler.
 */
public class SmartAssistantNoticeMsgHandler extends BaseCardMsgHandler<SmartAssistantNoticeMsgHandler.SmartAssistantNoticeViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_smart_assistant_notice;
    }

    @Override
    protected SmartAssistantNoticeViewHolder newDetailViewHolder(@NonNull View detailView) {
        return new SmartAssistantNoticeViewHolder(detailView);
    }

    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull ChatContext chatContext, @NonNull ChatAdapter chatAdapter, @NonNull SmartAssistantNoticeViewHolder holder, @NonNull final Msg msg, final int position) {
        // Content that does not parse returns early, so no sub-view is touched and each keeps
        // whatever a previous bind set.
        final SmartAssistantNoticeMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), SmartAssistantNoticeMsgBean.class);
        if (bean == null) {
            return;
        }

        // 头部聊天卡片
        boolean noHeader = TextUtils.isEmpty(bean.icon) &&
                TextUtils.isEmpty(bean.label) &&
                TextUtils.isEmpty(bean.tail);

        if (noHeader) {
            holder.mLlHeader.setVisibility(View.GONE);
        } else {
            holder.mLlHeader.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.icon)) {
                holder.mIvIcon.setVisibility(View.GONE);
            } else {
                holder.mIvIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(context, bean.icon, holder.mIvIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size,
                        R.dimen.chatui_chat_smart_assistant_icon_size,
                        UiConstant.getImageLoadingPlaceholder());
            }

            // Label and tail are set even when empty, which clears text left behind by an earlier
            // bind.
            holder.mTvLabel.setText(StringUtil.trim(bean.label));
            holder.mTvTail.setText(StringUtil.trim(bean.tail));
        }

        // 底部提示语句
        if (TextUtils.isEmpty(bean.tips)) {
            holder.mTvTips.setVisibility(View.GONE);
        } else {
            holder.mTvTips.setVisibility(View.VISIBLE);
            holder.mTvTips.setText(StringUtil.trim(bean.tips));
        }

        // 中间列表内容
        SmartAssistantNoticeListAdapter assistantNoticeListAdapter = new SmartAssistantNoticeListAdapter(context, bean.msg_id, bean.type);
        holder.mSmartAssistantNoticeListView.setAdapter(assistantNoticeListAdapter);

        // Copying into a fresh list means a null or empty answer list gives the adapter an empty
        // list rather than null.
        List<SmartAssistantNoticeMsgBean.AnswerInfo> assistantNoticeData = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(bean.answer)) {
            assistantNoticeData.addAll(bean.answer);
        }
        assistantNoticeListAdapter.setData(assistantNoticeData);


        // 是否展示拷贝到聊天窗口按钮
        holder.mBtnCopyToChat.setVisibility(View.GONE);
        holder.mLineBtn.setVisibility(View.GONE);
        // For example, one answer of type -1 shows the button, while one answer of type -2, or two
        // answers of any type, leave it hidden.
        if (assistantNoticeData.size() == 1) { // 简化模式：只显示一个按钮
            final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo = assistantNoticeData.get(0);
            // -1: text answer
            if (answerInfo.type == -1) {
                holder.mBtnCopyToChat.setVisibility(View.VISIBLE);
                holder.mLineBtn.setVisibility(View.VISIBLE);

                // 埋点
                holder.mBtnCopyToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }

                        // Position is fixed at 0 because the button exists only when there is a
                        // single answer. Source 1 marks a button tap, in contrast to 2 for a row
                        // tap.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(
                                null,
                                0,
                                answerInfo.id,
                                answerInfo.payload,
                                bean.msg_id,
                                bean.type,
                                -1,
                                null,
                                1,
                                null);

                        Logg.i("SmartAssistantNotice", "click CopyToChat Btn : answerPosition = " + 0 +
                                "; answerInfoId = " + answerInfo.id + "; answerPayload = " + answerInfo.payload + "; msgid = " + bean.msg_id + "; msgType = " + bean.type);

                        String schemeEvent = "lianjiaim://ljim/sendTextToCurrentInputBox?im_msg_data=" +
                                Uri.encode(JsonTools.toJson(new MsgKernelElement(answerInfo.type, answerInfo.payload, null))) +
                                "&im_dig_data=" +
                                Uri.encode(JsonTools.toJson(new SmartAssistantNoticeItemClickEvent(
                                        null,
                                        0,
                                        answerInfo.id,
                                        answerInfo.type,
                                        answerInfo.payload,
                                        null,
                                        bean.msg_id,
                                        bean.type,
                                        null,
                                        1)));
                        // Unlike the row tap in the list adapter, this passes the chat message
                        // itself to the scheme handler.
                        SchemeUtil.handUrlSchemeClick(context, msg, schemeEvent, null);
                    }
                });
            }
        }


    }

    /**
     * Holds the card's sub-views, each looked up once from the detail layout.
     */
    public static class SmartAssistantNoticeViewHolder {
        public final LinearLayout mLlHeader;
        public final ImageView mIvIcon;
        public final TextView mTvLabel;
        public final TextView mTvTail;

        public final TextView mTvTips;

        public final FullListView mSmartAssistantNoticeListView;

        public final View mLineBtn;
        public final TextView mBtnCopyToChat;

        public SmartAssistantNoticeViewHolder(@NonNull View view) {
            mLlHeader = ViewHelper.findView(view, R.id.ll_header);
            mIvIcon = ViewHelper.findView(view, R.id.iv_icon);
            mTvLabel = ViewHelper.findView(view, R.id.tv_label);
            mTvTail = ViewHelper.findView(view, R.id.tv_tail);
            mTvTips = ViewHelper.findView(view, R.id.tv_tips);

            mSmartAssistantNoticeListView = ViewHelper.findView(view, R.id.lv_smart_assistant);

            mLineBtn = ViewHelper.findView(view, R.id.line_btn);
            mBtnCopyToChat = ViewHelper.findView(view, R.id.btn_copy_to_chat);
        }
    }

}
