/*
 * Fills card contents for both bubble sides from parsed message JSON. Each card-specific bind
 * parses its bean and hands plain strings to shared fillers: house cards go through bindHouseCard,
 * image-text cards through bindImageTextCard, and optional lines through setTextOrHide, which
 * hides blank text. Callers pass in the card label view and the holder. Every bind shows the label
 * again, because the base handlers hide it first.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.GroupInvitationClickEvent;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.CommonStaticImageTextCardMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.greenrobot.eventbus.EventBus;

/**
 * 左右两侧共用的卡片内容：房源类卡片（线上带看、如实带看、新房、小区）、日程、群邀请和图文卡片。
 * 内容解析失败时清空各项，复用的视图不会显示上一张卡片
 */
class CardMsgHelper {

    /**
     * 二手房线上带看(2)、如实带看(3)卡片
     */
    static void bindSecondHandHouseCard(Context context, HouseCardViewHolder holder, TextView cardLabel,
                                        @StringRes int label, Msg msg) {
        SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
        if (bean == null) {
            // A failed parse still binds, with every value null. The result is an empty title,
            // hidden info and price lines, and a null image URL.
            bindHouseCard(context, holder, cardLabel, label, null, null, null, null);
        } else {
            // HouseUtil builds the description from the whole bean and the price text from the
            // house type, price and price_text.
            bindHouseCard(context, holder, cardLabel, label, bean.houseImgUrl, bean.houseName,
                    HouseUtil.getSecondHandHouseDescription(context, bean),
                    HouseUtil.getHousePriceDisplayString(context, bean.houseType, bean.price, bean.price_text));
        }
    }

    /**
     * 新房卡片(6)
     */
    static void bindNewHouseCard(Context context, HouseCardViewHolder holder, TextView cardLabel, Msg msg) {
        NewHouseMsgBean bean = MsgContentUtils.fromJson(msg, NewHouseMsgBean.class);
        // Each field falls back to null separately when parsing fails, reusing the same empty-card
        // path.
        bindHouseCard(context, holder, cardLabel, R.string.chatui_chat_card_type_new_house,
                bean == null ? null : bean.imageUrl, bean == null ? null : bean.title,
                bean == null ? null : bean.desc, bean == null ? null : bean.price);
    }

    /**
     * 小区卡片(7)
     */
    static void bindCommunityCard(Context context, HouseCardViewHolder holder, TextView cardLabel, Msg msg) {
        CommunityCardBean bean = MsgContentUtils.fromJson(msg, CommunityCardBean.class);
        bindHouseCard(context, holder, cardLabel, R.string.chatui_chat_card_type_community,
                bean == null ? null : bean.communityImgUrl, bean == null ? null : bean.communityTitle,
                bean == null ? null : bean.communityDesc, bean == null ? null : bean.communityPrice);
    }

    private static void bindHouseCard(Context context, HouseCardViewHolder holder, TextView cardLabel,
                                      @StringRes int label, String imageUrl, String title, String info, String price) {
        // The label is set and shown on every bind, because the base handlers hide it before the
        // subclass binds.
        cardLabel.setText(label);
        cardLabel.setVisibility(View.VISIBLE);
        // The title always stays visible, even when blank; info and price hide when blank.
        holder.mTitleTextView.setText(StringUtil.trim(title));
        setTextOrHide(holder.mInfoTextView, info);
        setTextOrHide(holder.mPriceTextView, price);
        // The same long default drawable serves as both the placeholder and the error image.
        CydetecImageLoader.loadCenterCrop(context, imageUrl, R.drawable.chatui_card_default_image_long,
                R.drawable.chatui_card_default_image_long, holder.mImageView);
    }

    /**
     * 日程卡片(5)：标题、时间、地点
     */
    static void bindScheduleCard(Context context, ScheduleCardViewHolder holder, TextView cardLabel, Msg msg) {
        ScheduleCardBean bean = MsgContentUtils.fromJson(msg, ScheduleCardBean.class);
        cardLabel.setText(R.string.chatui_chat_card_type_schedule);
        cardLabel.setVisibility(View.VISIBLE);
        holder.mTitleTextView.setText(bean == null ? "" : StringUtil.trim(bean.title));
        // Time and place are trimmed and inserted into their format strings; a missing or blank
        // value hides that line. For example, a time of "  10:00 " is shown through the time
        // format with "10:00".
        setTextOrHide(holder.mTimeTextView, bean == null || StringUtil.isBlanks(bean.time) ? null
                : context.getString(R.string.chatui_schedule_card_time, bean.time.trim()));
        setTextOrHide(holder.mPlaceTextView, bean == null || StringUtil.isBlanks(bean.place) ? null
                : context.getString(R.string.chatui_schedule_card_place, bean.place.trim()));
    }

    /**
     * 群邀请卡片(122)：点击不走普通的消息点击，而是发出GroupInvitationClickEvent，由聊天页处理入群
     */
    static void bindGroupInvitationCard(Context context, GroupInvitationViewHolder holder, TextView cardLabel,
                                        View cardView, Msg msg) {
        // The bean is final, so the click listener below uses the parse result from this bind.
        final GroupInvitationCardMsgBean bean = MsgContentUtils.fromJson(msg, GroupInvitationCardMsgBean.class);
        cardLabel.setText(R.string.chatui_chat_card_type_group_invitation);
        cardLabel.setVisibility(View.VISIBLE);
        holder.mTitleTextView.setText(bean == null ? "" : StringUtil.trim(bean.title));
        holder.mContentTextView.setText(bean == null ? "" : StringUtil.trim(bean.content));
        // A null avatar URL is passed through when parsing fails.
        ConvUiHelper.loadAvatar(context, bean == null ? null : bean.avatarUrl, holder.mAvatarImageView,
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
        // The listener is replaced on every bind. Clicking a card whose content failed to parse
        // does nothing.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (bean != null) {
                    EventBus.getDefault().post(new GroupInvitationClickEvent(bean));
                }
            }
        });
    }

    /**
     * 通用静态图文卡片(125)
     */
    static void bindCommonStaticImageTextCard(Context context, UrlCardMsgHelper.UrlCardViewHolder holder, Msg msg) {
        CommonStaticImageTextCardMsgBean bean = MsgContentUtils.fromJson(msg, CommonStaticImageTextCardMsgBean.class);
        // A failed parse turns into three nulls: an empty title, a hidden content line and a null
        // image URL.
        bindImageTextCard(context, holder, bean == null ? null : bean.imageUrl, bean == null ? null : bean.title,
                bean == null ? null : bean.content);
    }

    /**
     * 图文卡片（公共卡片310、通用静态图文卡片125）：图片、标题、内容，布局与链接消息相同
     */
    static void bindImageTextCard(Context context, UrlCardMsgHelper.UrlCardViewHolder holder, String imageUrl,
                                  String title, String content) {
        // The title always stays visible, even when blank, while the content line hides when
        // blank.
        holder.mTitleTextView.setText(StringUtil.trim(title));
        setTextOrHide(holder.mContentTextView, content);
        // Placeholders come from UiConstant, unlike the fixed long default image used by house
        // cards.
        CydetecImageLoader.loadCenterCrop(context, imageUrl, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), holder.mCoverImageView);
    }

    private static void setTextOrHide(TextView textView, String text) {
        // Blank text hides the view without changing its old text. Other text is trimmed, so " 3
        // rooms " shows as "3 rooms".
        if (StringUtil.isBlanks(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text.trim());
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views of the house card layout, shared by the second-hand, new-house and community cards.
     */
    static class HouseCardViewHolder {
        final ImageView mImageView;
        final TextView mTitleTextView;
        final TextView mInfoTextView;
        final TextView mPriceTextView;

        HouseCardViewHolder(@NonNull View itemView) {
            mImageView = ViewHelper.findView(itemView, R.id.iv_house_card_image);
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_house_card_title);
            mInfoTextView = ViewHelper.findView(itemView, R.id.tv_house_card_info);
            mPriceTextView = ViewHelper.findView(itemView, R.id.tv_house_card_price);
        }
    }

    static class ScheduleCardViewHolder {
        final TextView mTitleTextView;
        final TextView mTimeTextView;
        final TextView mPlaceTextView;

        ScheduleCardViewHolder(@NonNull View itemView) {
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_schedule_title);
            mTimeTextView = ViewHelper.findView(itemView, R.id.tv_schedule_time);
            mPlaceTextView = ViewHelper.findView(itemView, R.id.tv_schedule_place);
        }
    }

    static class GroupInvitationViewHolder {
        final TextView mTitleTextView;
        final TextView mContentTextView;
        final ImageView mAvatarImageView;

        GroupInvitationViewHolder(@NonNull View itemView) {
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_group_invitation_title);
            mContentTextView = ViewHelper.findView(itemView, R.id.tv_group_invitation_content);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.iv_group_invitation_avatar);
        }
    }
}
