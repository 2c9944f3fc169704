/*
 * Binds a card message with a header, an intro, a list of items and an optional footer button into
 * a chat list item. The card bean is parsed either straight from msgContent or through
 * UniversalCardMsgHelper. setupCardTenView then folds runs of type 2 items, writes the folded
 * model back into the message, and gives the rows to a UniversalCardTenListAdapter. The footer
 * button reads the card back from the message, sends the chosen items through sendMsgWithDig,
 * clears their selection, stores the card again and fires the callback. sendMsgWithDig reports an
 * analytics event and dispatches a URL scheme that carries the item's message data and event data.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.HeadLabel;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能助理包含list多input的卡片
 */

public class UniversalCardTenMsgHandler extends BaseCardMsgHandler<UniversalCardTenMsgHandler.UniversalCardTenViewHolder> {


    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_ten_content;
    }

    @Override
    protected UniversalCardTenViewHolder newDetailViewHolder(@NonNull View view) {
        return new UniversalCardTenViewHolder(view);
    }

    @Override
    protected void bindDetailView(@NonNull Context context, @NonNull ChatContext chatContext,
                                  @NonNull ChatAdapter chatAdapter, @NonNull UniversalCardTenViewHolder holder,
                                  @NonNull Msg msg, int position) {

        // Both branches feed the same setup code, and they differ only in the callback. For 331
        // the callback refreshes the whole adapter. For 330 it hands the updated bean to
        // UniversalCardMsgHelper, which updates the item and its messages. Any other type binds
        // nothing.
        if (msg.getMsgType() == 331) {
            bindStaticCardTenView(context, holder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    chatAdapter.notifyDataSetChanged();
                }
            });
        } else if (msg.getMsgType() == 330) {
            bindCardTenView(context, holder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            });
        }
    }

    /**
     * 绑定智能助理消息视图，msgContent 字段包含真正的 uiModel 数据
     */
    void bindCardTenView(@NonNull Context context, @NonNull UniversalCardTenViewHolder holder,
                         Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        // A null bean returns before any view is touched, so a recycled holder keeps the content
        // it showed before.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardTenView(context, holder, universalCardBean, msg, convBean, callback);
    }

    /**
     * 绑定智能助理消息视图，msgContent 字段本身就是 UniversalCardBean
     */
    void bindStaticCardTenView(@NonNull Context context, @NonNull UniversalCardTenViewHolder holder, Msg msg,
                               ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        // Here msgContent is the whole card bean. A null parse result skips binding in the same
        // way as bindCardTenView.
        UniversalCardBean universalCardBean = JsonTools.fromJson(msg.getMsgContent(),
                UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardTenView(context, holder, universalCardBean, msg, convBean, callback);
    }

    /**
     * Shared by both bind paths. It fills the header and intro, folds and numbers the items, and
     * writes the folded model back to msg before it wires the footer. The footer handler reads
     * that stored copy, so the write must come first.
     */
    void setupCardTenView(@NonNull final Context context,
                          @NonNull final UniversalCardTenViewHolder holder,
                          @NonNull final UniversalCardBean universalCardBean,
                          final Msg msg,
                          ConvBean convBean,
                          final SchemeUtil.NotifyCallback callback) {

        //noinspection ConstantConditions
        final CardModelTen cardModelTen = JsonTools.fromJson(universalCardBean.uiModel,
                CardModelTen.class);
        // A uiModel that does not parse into CardModelTen leaves every view as it was.
        if (cardModelTen == null) {
            return;
        }
        HeadLabel headLabel = cardModelTen.header;
        if (headLabel == null) {
            holder.mHeadLabelLl.setVisibility(View.GONE);
        } else {
            holder.mHeadLabelLl.setVisibility(View.VISIBLE);
            // The URL is trimmed before the check, so a URL made only of spaces hides the icon
            // just as a null URL does.
            if (TextUtils.isEmpty(StringUtil.trim(headLabel.icon_url))) {
                holder.mHeadLabelIcon.setVisibility(View.GONE);
            } else {
                holder.mHeadLabelIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(context, headLabel.icon_url, holder.mHeadLabelIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size, R.dimen.chatui_chat_smart_assistant_icon_size,
                        UiConstant.getImageLoadingPlaceholder());
            }
            // The title and the tail are each hidden when they are null or empty, but their text
            // is still set. A reused row never shows the old text once it is made visible again.
            holder.mHeadLabelTitle.setVisibility(TextUtils.isEmpty(headLabel.title) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTitle.setText(headLabel.title);
            holder.mHeadLabelTail.setVisibility(TextUtils.isEmpty(headLabel.tail) ? View.GONE : View.VISIBLE);
            holder.mHeadLabelTail.setText(headLabel.tail);
        }
        holder.mTvIntro.setText(StringUtil.trim(cardModelTen.intro));
        // A new adapter is made on every bind and is given msg, so the rows always belong to the
        // message being bound.
        final UniversalCardTenListAdapter adapter = new UniversalCardTenListAdapter(context, msg);
        holder.mLvItems.setAdapter(adapter);
        // After the increment at the top of the loop, index points one past the current item.
        // items.get(index) is therefore the next item, and index < size means a next item exists.
        int index = 0;
        int position = 0;
        List<CardModelTen.Item> rows = new ArrayList<>();
        CardModelTen.Item parentItem = null; // 可添加副标题的Item
        boolean isAllText = true;
        // Consecutive view_type 2 items are folded into one row. The first item of a run stays in
        // the list as the parent, and the items after it go into its associatedItems. Positions
        // are taken from the original order. For example, types [2,2,3,2] give rows [2 (with one
        // associated item), 3, 2] and positions 0, 1, 2, 3. A card bound again holds the folded
        // rows: a parent's associated items keep their positions, and the count skips them.
        for (CardModelTen.Item item : cardModelTen.items) {
            // isAllText stays true only when every item has view_type 1. An empty list also leaves
            // it true, which selects the light intro style.
            isAllText = item.view_type == 1 ? isAllText : false;
            index++;
            item.position = position++;
            // Any associated items already attached to a row take up the positions after it.
            // Numbering stays the same when a folded card is bound again.
            position += item.associatedItems == null ? 0 : item.associatedItems.size();
            if (item.view_type == 2) {
                if (parentItem == null) {
                    // On a rebind the parent already has its list and keeps it. Only an item that
                    // has no list yet gets a new one.
                    if (item.associatedItems == null) {
                        item.associatedItems = new ArrayList<>();
                    }
                    parentItem = item;
                    rows.add(item);
                } else {
                    parentItem.associatedItems.add(item);
                }
                // A run of type 2 items ends when the next item is of another type. The last item
                // needs no check because the loop ends there.
                if (index < cardModelTen.items.size()) {
                    if (cardModelTen.items.get(index).view_type != 2) {
                        parentItem = null; //置空parentItem
                    }
                }
            } else if (item.view_type <= 3 && item.view_type >= 1) { // 只兼容三种类型
                item.isShownDivider = false;
                // A type 3 item shows a divider only when the next item is also type 3. Types
                // [3,3,3,1] give dividers true, true, false.
                if (item.view_type == 3 && index < cardModelTen.items.size()) {
                    if (cardModelTen.items.get(index).view_type == 3) {
                        item.isShownDivider = true;
                    }
                }
                rows.add(item);
            }
        }
        // The rows replace the original item list and are saved back into the message. The footer
        // click reads the card from msg and so sees the folded rows.
        cardModelTen.items = rows;
        universalCardBean.uiModel = new JsonParser().parse(JsonTools.toJson(cardModelTen)).getAsJsonObject();
        UniversalCardMsgHelper.writeCardBean(msg, universalCardBean);
        adapter.setData(cardModelTen.items);

        // A footer with non-empty text becomes the send button. Without one, the button appears
        // only for a single row whose msg_type is -1.
        if (cardModelTen.footer != null && !TextUtils.isEmpty(cardModelTen.footer.text)) {
            holder.mBtnFooter.setText(cardModelTen.footer.text);
            holder.mBtnFooter.setVisibility(View.VISIBLE);
            holder.mBtnFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the analytics bridge returns 1, the click is consumed and nothing is
                    // sent.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                    // The card is read back from msg instead of using the model captured at bind
                    // time. Any state stored in the message since binding is then used.
                    UniversalCardBean newUniversalCardBean = UniversalCardMsgHelper.readCardBean(msg);
                    if (newUniversalCardBean == null) {
                        return;
                    }

                    CardModelTen cardModelTen = JsonTools.fromJson(newUniversalCardBean.uiModel, CardModelTen.class);
                    if (cardModelTen == null) {
                        return;
                    }
                    // Selected type 2 rows and their selected associated items go to selectItems
                    // in row order, each parent before its associated items. Other non-text rows
                    // go there only when selected. Every type 1 row goes to directItems. Each
                    // selection is cleared as it is gathered.
                    List<CardModelTen.Item> selectItems = new ArrayList<>();
                    List<CardModelTen.Item> directItems = new ArrayList<>();
                    for (CardModelTen.Item item : cardModelTen.items) {
                        if (item.view_type == 2) {
                            if (item.isSelected) {
                                selectItems.add(item);
                                item.isSelected = false;
                            }
                            if (item.associatedItems != null && item.associatedItems.size() > 0) {
                                for (CardModelTen.Item subItem : item.associatedItems) {
                                    if (subItem.isSelected) {
                                        selectItems.add(subItem);
                                        subItem.isSelected = false;
                                    }
                                }
                            }
                        } else if (item.view_type == 1) {
                            directItems.add(item);
                        } else {
                            if (item.isSelected) {
                                selectItems.add(item);
                                item.isSelected = false;
                            }
                        }
                    }
                    for (CardModelTen.Item item : selectItems) {
                        sendMsgWithDig(item, cardModelTen, context, msg);
                    }
                    // Only the last type 1 row is sent. For rows [1a, 2 selected, 1b], the type 2
                    // row is sent first and then 1b, while 1a is never sent.
                    if (directItems.size() > 0) { //默认取最后一个TextType的item
                        sendMsgWithDig(directItems.get(directItems.size() - 1), cardModelTen, context, msg);
                    }
                    // The cleared selections are stored back into the message before the callback
                    // runs, so a refreshed view shows nothing selected.
                    newUniversalCardBean.uiModel = (JsonObject) new Gson().toJsonTree(cardModelTen);
                    UniversalCardMsgHelper.writeCardBean(msg, newUniversalCardBean);
                    if (callback != null) {
                        callback.notifyUpdate(newUniversalCardBean);
                    }
                }
            });
        } else {
            if (cardModelTen.items.size() == 1 && cardModelTen.items.get(0).msg_type == -1) {
                holder.mBtnFooter.setText(R.string.chatui_copy_to_input_text);
                holder.mBtnFooter.setVisibility(View.VISIBLE);
                holder.mBtnFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        // This handler uses the model captured at bind time, not a copy read back
                        // from msg.
                        CardModelTen.Item item = cardModelTen.items.get(0);
                        sendMsgWithDig(item, cardModelTen, context, msg);
                    }
                });
            } else {
                holder.mBtnFooter.setVisibility(View.GONE);
            }
        }
        // A card with only text rows gets a 12 sp, light, regular intro. Any other row type gives
        // a 16 sp, dark, fake-bold intro.
        TextPaint textPaint = holder.mTvIntro.getPaint();
        if (isAllText) {
            holder.mTvIntro.setTextColor(context.getResources().getColor(R.color.chatui_new_light_black));
            holder.mTvIntro.setTextSize(12);
            textPaint.setFakeBoldText(false);
        } else {
            holder.mTvIntro.setTextColor(context.getResources().getColor(R.color.chatui_black_222222_text));
            holder.mTvIntro.setTextSize(16);
            textPaint.setFakeBoldText(true);
        }
    }

    /**
     * Every row goes to a URL scheme. Text rows go to the input-box scheme with a click event that
     * reports msg type -1 and view type 1. Other rows go to the send-to-conversation scheme with a
     * send event. Both query values are JSON passed through Uri.encode, so characters such as
     * quotes and braces survive the query string. The scheme is dispatched with no callback.
     */
    void sendMsgWithDig(CardModelTen.Item item, CardModelTen cardModelTen, @NonNull Context context, Msg msg) {
        if (item.view_type != 1) { //TextType的item不上报发送事件
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSmartAssistantNoticeSendEvent(cardModelTen.business_data.send_event_id, item.position
                            , String.valueOf(item.id), item.msg_payload, null, cardModelTen.business_data.massage_id, cardModelTen.business_data.answer_type,
                            item.msg_type, item.msg_track, item.view_type, cardModelTen.business_data.business_id);
        }
        String scheme = "lianjiaim://ljim/sendMsgToCurrentConv";
        if (item.view_type == 1) {
            scheme = "lianjiaim://ljim/sendTextToCurrentInputBox";
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSmartAssistantNoticeItemClickEvent(cardModelTen.business_data.click_event_id, item.position
                            , String.valueOf(item.id), item.msg_payload, cardModelTen.business_data.massage_id, cardModelTen.business_data.answer_type,
                            -1, item.msg_track, 1, cardModelTen.business_data.business_id);
        }
        scheme += "?im_msg_data=" + Uri.encode(JsonTools.toJson(new MsgKernelElement(
                item.msg_type, item.msg_payload, item.msg_track)));
        scheme += "&im_dig_data=" +
                Uri.encode(JsonTools.toJson(new SmartAssistantNoticeItemClickEvent(
                        cardModelTen.business_data.send_event_id, item.position, item.id, item.msg_type,
                        item.msg_payload, item.msg_track, cardModelTen.business_data.massage_id,
                        cardModelTen.business_data.answer_type, cardModelTen.business_data.business_id,
                        item.view_type)));
        SchemeUtil.handUrlSchemeClick(context, msg, scheme, null);
    }

    /**
     * Holds the card's views, looked up once when the item view is created so each bind only reads
     * the fields.
     */
    static class UniversalCardTenViewHolder {
        final LinearLayout mHeadLabelLl;
        final ImageView mHeadLabelIcon;
        final TextView mHeadLabelTitle;
        final TextView mHeadLabelTail;
        final TextView mTvIntro;
        final FullListView mLvItems;
        final TextView mBtnFooter;


        public UniversalCardTenViewHolder(View view) {
            mHeadLabelLl = ViewHelper.findView(view, R.id.ll_header);
            mHeadLabelIcon = ViewHelper.findView(view, R.id.iv_icon);
            mHeadLabelTitle = ViewHelper.findView(view, R.id.tv_label);
            mHeadLabelTail = ViewHelper.findView(view, R.id.tv_tail);
            mTvIntro = ViewHelper.findView(view, R.id.tv_intro);
            mLvItems = ViewHelper.findView(view, R.id.lv_items);
            mBtnFooter = ViewHelper.findView(view, R.id.btn_footer);
        }
    }
}
