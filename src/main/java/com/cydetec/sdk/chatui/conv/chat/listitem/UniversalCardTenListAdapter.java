/*
 * Builds the row views of a type-ten universal chat card and picks a layout from each item's
 * view_type: a text row, a row of up to three rounded thumbnails, or a cover image with title and
 * two text lines. Every item click first goes through doItemClickDig, which re-reads the card
 * stored on mMsg, reports a click statistic and returns the parsed card. Only after that does the
 * handler open a scheme or the image viewer, and when the stored card can't be read the click does
 * nothing. Checkbox taps flip the item's isSelected flag, and updataMsg then writes the adapter's
 * whole item list back into the message's card JSON, so the selection is kept with the message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.bean.UniversalCardTenViewOneBean;
import com.cydetec.sdk.chatui.conv.bean.UniversalCardTenViewThreeBean;
import com.cydetec.sdk.chatui.conv.chat.ChatSmartImageActivity;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardTenListAdapter extends FullListAdapter<CardModelTen.Item> {
    /**
     * Message that owns the card; it is read again on every click and rewritten on every checkbox
     * toggle, so clicks always see the latest stored card rather than a copy taken at
     * construction.
     */
    private Msg mMsg;

    public UniversalCardTenListAdapter(Context context, Msg msg) {
        super(context);
        this.mMsg = msg;
    }

    @Override
    public View getView(ViewGroup parent, int position, final CardModelTen.Item item) {
        // Values other than 1, 2 and 3 fall through to initViewTypeUnknown, which returns null.
        switch (item.view_type) {
            case 1:
                return initViewTypeOne(parent, position, item);
            case 2:
                return initViewTypeTwo(parent, position, item);
            case 3:
                return initViewTypeThree(parent, position, item);
        }
        return initViewTypeUnknown(parent, position, item);
    }

    private View initViewTypeOne(ViewGroup parent, int position, final CardModelTen.Item item) {
        View root = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_one, parent, false);

        TextView tvContent = ViewHelper.findView(root, R.id.tv_content);
        // The item's view_model JSON is parsed into the title bean, and the title is shown
        // trimmed.
        UniversalCardTenViewOneBean viewOneBean = JsonTools.fromJson(item.view_model, UniversalCardTenViewOneBean.class);
        tvContent.setText(StringUtil.trim(viewOneBean.title));

        // The click listener is installed only when the item has a non-empty action, so rows
        // without one cannot be clicked.
        if (!TextUtils.isEmpty(item.action)) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the handler stops here and nothing else
                    // happens for this click.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // This call reports the click and supplies the card whose business_data fills
                    // the query below; a null result means the stored card is unreadable, and the
                    // click is dropped.
                    CardModelTen cardModel = doItemClickDig(item, item.msg_payload);
                    if (cardModel == null) return;

                    String scheme = item.action;
                    String params = "?im_msg_data=" + Uri.encode(JsonTools.toJson(new MsgKernelElement(item.msg_type, item.msg_payload, item.msg_track)))
                            + "&im_dig_data=" + Uri.encode(JsonTools.toJson(
                            new SmartAssistantNoticeItemClickEvent(cardModel.business_data.send_event_id,
                                    item.position, item.id, item.msg_type, item.msg_payload, item.msg_track, cardModel.business_data.massage_id,
                                    cardModel.business_data.answer_type, cardModel.business_data.business_id, item.view_type)));
                    SchemeUtil.handUrlSchemeClick(mContext, mMsg, scheme + params, null);
                }
            });
        }
        return root;
    }

    @Nullable
    private CardModelTen doItemClickDig(CardModelTen.Item item, String payload) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.readCardBean(mMsg);
        if (universalCardBean == null) return null;

        CardModelTen cardModel = JsonTools.fromJson(universalCardBean.uiModel, CardModelTen.class);
        if (cardModel == null) return null;

        ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(
                cardModel.business_data.click_event_id,
                item.position,
                String.valueOf(item.id),
                payload,
                cardModel.business_data.massage_id,
                cardModel.business_data.answer_type,
                item.msg_type, item.msg_track, item.view_type,
                cardModel.business_data.business_id);

        return cardModel;
    }

    private View initViewTypeTwo(ViewGroup parent, int position, final CardModelTen.Item item) {
        View root = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_two, parent, false);

        // Slot 1 always shows the item itself; slots 2 and 3 show its first two associatedItems.
        final ImageView ivImage1 = ViewHelper.findView(root, R.id.image1);
        final ImageView ivImage2 = ViewHelper.findView(root, R.id.image2);
        final ImageView ivImage3 = ViewHelper.findView(root, R.id.image3);
        final RelativeLayout rlLayout1 = ViewHelper.findView(root, R.id.layout1);
        final RelativeLayout rlLayout2 = ViewHelper.findView(root, R.id.layout2);
        final RelativeLayout rlLayout3 = ViewHelper.findView(root, R.id.layout3);
        final ImageView ivCheckBox1 = ViewHelper.findView(root, R.id.iv_checkbox1);
        final ImageView ivCheckBox2 = ViewHelper.findView(root, R.id.iv_checkbox2);
        final ImageView ivCheckBox3 = ViewHelper.findView(root, R.id.iv_checkbox3);


        // INVISIBLE rather than GONE keeps the empty slots' space, so slot 1 keeps the same width
        // whatever the number of associated images.
        rlLayout2.setVisibility(View.INVISIBLE);
        rlLayout3.setVisibility(View.INVISIBLE);
        if (item.associatedItems != null) {
            // The loop stops after index 1, so extra associated items are ignored. With one
            // associated item only slot 2 appears; with none, only slot 1.
            for (int i = 0; i < item.associatedItems.size(); i++) {
                if (i == 0) {
                    rlLayout2.setVisibility(View.VISIBLE);
                    loadImage(position, item.associatedItems.get(0), ivImage2, ivCheckBox2);
                } else if (i == 1) {
                    rlLayout3.setVisibility(View.VISIBLE);
                    loadImage(position, item.associatedItems.get(1), ivImage3, ivCheckBox3);
                    break;
                }
            }
        }
        loadImage(position, item, ivImage1, ivCheckBox1);

        return root;
    }

    private void loadImage(int position, final CardModelTen.Item item, final ImageView ivImage, final ImageView ivSelected) {
        // The item's view_model is parsed as an image message, and its thumbnail is loaded with a
        // corner value of 10 passed as is; type three instead converts 2dp to pixels.
        final ImageMsgBean data = JsonTools.fromJson(item.view_model, ImageMsgBean.class);
        CydetecImageLoader.loadRoundCenterCrop(mContext, data.thumbnail,
                UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageLoadingPlaceholder(),
                ivImage, 10);
        // The checkbox is shown, and made tappable, only for items that allow selection.
        if (item.enable_selected) {
            ivSelected.setVisibility(View.VISIBLE);
            ivSelected.setSelected(item.isSelected);
            ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The view and the flag are both set from the old value's negation, so they
                    // end up equal; e.g. false becomes true for both.
                    ivSelected.setSelected(!item.isSelected);
                    item.isSelected = !item.isSelected;

                    // Persists the new selection in the stored message card.
                    updataMsg();
                }
            });
        } else {
            ivSelected.setVisibility(View.GONE);
        }

        // The image click is wired whether or not the item has an action, and it opens the image
        // viewer instead of a scheme.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                CardModelTen cardModel = doItemClickDig(item, null);
                if (cardModel == null) return;

                Logg.i("SmartAssistantNotice", "click ImageMsg Item : answerPosition = " + item.position +
                        "; answerInfoId = " + item.id + "; answerPayload = " + item.msg_payload + "; msgid = " + mMsg.getMsgId() + "; msgType = " + item.msg_type);
                // The viewer receives ids from both the card's business_data and the item, so it
                // can report its own events against the same message.
                ChatSmartImageActivity.startSmartImageActivity(mContext, cardModel.business_data.send_event_id,
                        String.valueOf(item.id), item.msg_type, item.msg_payload, item.position,
                        item.msg_track, cardModel.business_data.massage_id,
                        cardModel.business_data.business_id,
                        cardModel.business_data.answer_type, item.view_type);
            }
        });
    }

    private View initViewTypeThree(ViewGroup parent, int position, final CardModelTen.Item item) {
        View root = mInflate.inflate(R.layout.chatui_chat_item_universal_card_ten_view_type_three, parent, false);
        final ImageView ivCover = ViewHelper.findView(root, R.id.iv_card_cover);
        TextView tvTitle = ViewHelper.findView(root, R.id.tv_title);
        TextView tvContent1 = ViewHelper.findView(root, R.id.tv_content1);
        TextView tvContent2 = ViewHelper.findView(root, R.id.tv_content2);
        View divider = ViewHelper.findView(root, R.id.divider);
        final ImageView ivSelect = ViewHelper.findView(root, R.id.iv_checkbox);

        final UniversalCardTenViewThreeBean viewThreeBean = JsonTools.fromJson(item.view_model, UniversalCardTenViewThreeBean.class);
        // isShownDivider is read from the item and controls whether the divider is drawn under
        // this row.
        divider.setVisibility(item.isShownDivider ? View.VISIBLE : View.GONE);
        tvTitle.setText(viewThreeBean.title);
        tvContent1.setText(viewThreeBean.content1);
        tvContent2.setText(viewThreeBean.content2);

        // The cover uses a 2dp corner radius converted to pixels for the current screen density.
        CydetecImageLoader.loadRoundCenterCrop(mContext, viewThreeBean.image_url,
                UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageLoadingPlaceholder(),
                ivCover, DpUtil.dip2px(mContext, 2));
        // Same selection toggle as the image rows: the view and the flag flip together, then the
        // whole list is persisted.
        if (item.enable_selected) {
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setSelected(item.isSelected);
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    ivSelect.setSelected(!item.isSelected);
                    item.isSelected = !item.isSelected;

                    updataMsg();
                }
            });
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        // As in type one, the row is clickable only when an action is present.
        if (!TextUtils.isEmpty(item.action)) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    CardModelTen cardModel = doItemClickDig(item, null);
                    if (cardModel == null) return;
                    // Unlike type one, this overload gets the conversation id and the raw action,
                    // with no im_msg_data or im_dig_data query added.
                    SchemeUtil.handUrlSchemeClick(mContext, mMsg.getConvId(), item.action);
                }
            });
        }
        return root;
    }

    private void updataMsg() {
        // Steps when saving: re-read the stored card, replace its items with mInfos, then
        // serialize and parse the result back into a JsonObject for uiModel, then write the card
        // to the message. Because mInfos is the adapter's whole list, every item's current
        // isSelected state is saved, not just the toggled one. If the bean or model can't be read,
        // the toggle changes only the item in memory.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.readCardBean(mMsg);
        if (universalCardBean == null) return;

        CardModelTen cardModel = JsonTools.fromJson(universalCardBean.uiModel, CardModelTen.class);
        if (cardModel == null) return;

        cardModel.items = mInfos;
        // uiModel holds a Gson JsonObject, so the model is round-tripped through a JSON string to
        // get one.
        universalCardBean.uiModel = new JsonParser().parse(JsonTools.toJson(cardModel)).getAsJsonObject();
        UniversalCardMsgHelper.writeCardBean(mMsg, universalCardBean);
    }

    /**
     * 直接使用网络图片
     *
     * @param context
     * @param imageMsgBean
     */
    private void loadImageFromNetwork(@NonNull Context context, @NonNull ImageMsgBean imageMsgBean, ImageView ivImage) {
        if (imageMsgBean != null) {
            // Prefers the thumbnail and uses the original only when the thumbnail is empty. If
            // both are empty, nothing is loaded and the view keeps whatever it showed before.
            String imageUrl = null;
            if (!TextUtils.isEmpty(imageMsgBean.thumbnail)) {
                imageUrl = imageMsgBean.thumbnail;
            } else if (!TextUtils.isEmpty(imageMsgBean.original)) {
                imageUrl = imageMsgBean.original;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                // Center-inside with a separate download-fail placeholder, whereas loadImage crops
                // with rounded corners and uses the loading placeholder for failures too.
                CydetecImageLoader.loadCenterInside(context, imageUrl,
                        UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(),
                        ivImage);
            }
        }
    }

    private View initViewTypeUnknown(ViewGroup parent, int position, CardModelTen.Item item) {
        // Returns null for every unrecognised view_type.
        return null;
    }
}
