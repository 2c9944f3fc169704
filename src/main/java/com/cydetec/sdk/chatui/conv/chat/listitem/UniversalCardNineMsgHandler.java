/*
 * Renders the body of a nine-style card: an optional header with icon, title and tail, a trimmed
 * intro line and a list of items. Type 331 messages are drawn straight from their content. Type
 * 330 messages go through UniversalCardMsgHelper, which may fetch an expired card again; through
 * the callback, the result is written into every matching message and the list is redrawn. Both
 * paths meet in setupCardNineView, which parses the card's uiModel as CardModelNine.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.HeadLabel;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 展示带头部label、引文和条目列表的卡片。
 * 类型330的卡片数据会检查过期并由客户端刷新，类型331的卡片直接使用消息内容展示。
 */
public class UniversalCardNineMsgHandler extends BaseCardMsgHandler<UniversalCardNineMsgHandler.UniversalCardNineViewHolder> {

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_nine_content;
    }

    @Override
    protected UniversalCardNineViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardNineViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull Context context,
                                  @NonNull ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter,
                                  @NonNull UniversalCardNineViewHolder holder,
                                  @NonNull final Msg msg,
                                  int position) {
        // Other message types leave the holder as it is. The 330 callback is created on each bind
        // and captures this msg and chatAdapter, so a refreshed card is written into the message
        // bound here.
        if (msg.getMsgType() == 331) {
            bindStaticCardNineView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            bindCardNineView(context, holder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean,
                            msg,
                            chatAdapter
                    );
                }
            });
        }
    }

    void bindCardNineView(@NonNull Context context,
                          @NonNull UniversalCardNineViewHolder holder,
                          Msg msg, ConvBean convBean,
                          @NonNull SchemeUtil.NotifyCallback callback) {
        // This call may start an asynchronous expiry check. The card returned now is drawn at
        // once, and a refreshed card redraws the list later through callback.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardNineView(context, holder, universalCardBean, msg, convBean);
    }

    void bindStaticCardNineView(@NonNull Context context,
                                @NonNull UniversalCardNineViewHolder holder,
                                Msg msg,
                                ConvBean convBean) {
        // A 331 message needs no wrapper and no expiry check, so its content is parsed directly as
        // the card.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardNineView(context, holder, universalCardBean, msg, convBean);
    }

    void setupCardNineView(@NonNull Context context,
                           @NonNull UniversalCardNineViewHolder holder,
                           @NonNull UniversalCardBean universalCardBean,
                           Msg msg,
                           ConvBean convBean) {
        // When uiModel does not parse, the method returns without touching the views, so they keep
        // what the holder showed before.
        CardModelNine cardModelNine = JsonTools.fromJson(universalCardBean.uiModel, CardModelNine.class);
        if (cardModelNine == null) {
            return;
        }
        HeadLabel headLabel = cardModelNine.header;
        if (headLabel == null) {
            holder.mHeadLabelLl.setVisibility(View.GONE);
        } else {
            holder.mHeadLabelLl.setVisibility(View.VISIBLE);
            // The icon is hidden when its URL is empty after trimming. Otherwise it is loaded as a
            // circle, using the same dimension for width and height and the shared placeholder
            // while loading.
            if (TextUtils.isEmpty(StringUtil.trim(headLabel.icon_url))) {
                holder.mHeadLabelIcon.setVisibility(View.GONE);
            } else {
                holder.mHeadLabelIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(context, headLabel.icon_url, holder.mHeadLabelIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size,
                        R.dimen.chatui_chat_smart_assistant_icon_size, UiConstant.getImageLoadingPlaceholder());
            }
            // Title and tail are hidden when empty, but their text is still set, so an empty value
            // also replaces text left from an earlier bind.
            holder.mHeadLabelTitle.setVisibility(TextUtils.isEmpty(headLabel.title) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTitle.setText(headLabel.title);
            holder.mHeadLabelTail.setVisibility(TextUtils.isEmpty(headLabel.tail) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTail.setText(headLabel.tail);
        }
        holder.mTvIntro.setText(StringUtil.trim(cardModelNine.intro));
        // A fresh list adapter is made on each bind and holds this message, so item clicks and
        // item statistics refer to it.
        UniversalCardNineListAdapter adapter = new UniversalCardNineListAdapter(context, msg);
        holder.mLvItems.setAdapter(adapter);
        adapter.setData(cardModelNine.items);
    }

    /**
     * Looks up the header, intro and list views once, when the detail view is created, so each
     * bind only sets content.
     */
    static class UniversalCardNineViewHolder {
        final LinearLayout mHeadLabelLl;
        final ImageView mHeadLabelIcon;
        final TextView mHeadLabelTitle;
        final TextView mHeadLabelTail;
        final TextView mTvIntro;
        final FullListView mLvItems;

        public UniversalCardNineViewHolder(View itemView) {
            mHeadLabelLl = ViewHelper.findView(itemView, R.id.ll_header);
            mHeadLabelIcon = ViewHelper.findView(itemView, R.id.iv_icon);
            mHeadLabelTitle = ViewHelper.findView(itemView, R.id.tv_label);
            mHeadLabelTail = ViewHelper.findView(itemView, R.id.tv_tail);
            mTvIntro = ViewHelper.findView(itemView, R.id.tv_intro);
            mLvItems = ViewHelper.findView(itemView, R.id.lv_items);
        }
    }

}
