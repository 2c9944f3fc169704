/*
 * Default message interaction: a click is dispatched on the message type, and a long press builds
 * a menu dialog. House and community cards go to empty protected hooks for the host to fill in.
 * Link and public cards open their url through the jump dependency, and location messages open the
 * SDK's map page. The long press menu always starts with forward, then adds withdraw for the
 * user's own sent messages and an optional item from buildUsefulExpressionsMenu. The labels are
 * shown in a MyAlertDialog, whose selected index maps back into the menu list.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息点击、长按的默认实现：卡片消息按类型交给各自的方法，由宿主实现打开的页面
 */
public class DefaultChatMsgOperationDependency implements IChatMsgOperationDependency {
    /**
     * Passed to LocationDetailMapActivity.buildIntentExtras with every location opened from a
     * message.
     */
    private static final int LOCATION_MAP_LEVEL = 19;

    @Override
    public void onMsgClick(Context context, ConvBean convBean, Msg msg, View view) {
        // Any type not listed falls to default, and the click does nothing.
        switch (msg.getMsgType()) {
            case 1:// 二手房卡片
                onSecondHandHouseCardMsgClicked(context, convBean, msg);
                break;
            case 2:// 二手房线上带看卡片
                onSecondHandHouseOnlineDaikanCardMsgClicked(context, convBean, msg);
                break;
            case 3:// 二手房如实卡片
                onSecondHandHouseRushiDaikanCardMsgClicked(context, convBean, msg);
                break;
            case 6:// 新房卡片
                onNewHouseCardMsgClicked(context, convBean, msg);
                break;
            case 7:// 小区卡片
                onCommunityCardMsgClicked(context, convBean, msg);
                break;
            case 99:// 链接卡片
            case 310:// 公共卡片：两者都带url，打开通用网页
                UrlCardBean urlCard = MsgContentUtils.getUrlCardBean(msg);
                // If getUrlCardBean returns null, the click has no effect. A card whose url is
                // null is still passed on.
                if (urlCard != null) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, urlCard.url);
                }
                break;
            case -9:// 位置：消息不带地图级别，按默认级别打开地图页
                LocationBean location = MsgContentUtils.fromJson(msg, LocationBean.class);
                // The same null rule as the url cards applies: if no location is parsed, no page
                // opens.
                if (location != null) {
                    context.startActivity(new Intent(context, LocationDetailMapActivity.class)
                            .putExtras(LocationDetailMapActivity.buildIntentExtras(LOCATION_MAP_LEVEL, location)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 长按消息：菜单有转发，自己已发出的消息可撤回，宿主提供时还有添加到常用语
     */
    @Override
    public void onMsgLongClick(final Context context, final ConvBean convBean, final Msg msg, View view) {
        final List<MenuItem> menus = new ArrayList<>();
        MenuItem relay = new MenuItem();
        relay.menu = R.string.chatui_msg_menu_relay;
        relay.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(context, convBean, msg);
            }
        };
        menus.add(relay);
        // Withdraw needs a positive msgId and a sender equal to the current IM user id. For
        // example, a message with msgId 0 gets no withdraw item even if the user sent it.
        if (msg.getMsgId() > 0 && TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
            MenuItem withdraw = new MenuItem();
            withdraw.menu = R.string.chatui_msg_menu_withdraw;
            withdraw.onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This only requests the withdrawal, by posting a WithdrawMsgEvent on the
                    // default EventBus; whatever subscribes performs it.
                    EventBus.getDefault().post(new WithdrawMsgEvent(msg));
                }
            };
            menus.add(withdraw);
        }
        // Added last, so when present it sits at the bottom of the menu.
        MenuItem usefulExpressions = buildUsefulExpressionsMenu(context, convBean, msg);
        if (usefulExpressions != null) {
            menus.add(usefulExpressions);
        }
        // Labels are built in list order, so the dialog index the user picks is the same index
        // into menus. Forward is always present, so the dialog is never empty.
        CharSequence[] items = new CharSequence[menus.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = context.getString(menus.get(i).menu);
        }
        new MyAlertDialog(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forwards the dialog and index to the chosen item's own listener.
                menus.get(which).onClickListener.onClick(dialog, which);
            }
        }).show();
    }

    @Override
    public void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View anchor, List<ChatImageBrowseBean> images, int clickPosition) {
    }

    /**
     * These are empty hooks for the house and community card types; a subclass overrides the ones
     * it needs.
     */
    protected void onSecondHandHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onSecondHandHouseRushiDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onNewHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onCommunityCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    /**
     * 长按菜单里“添加到常用语”一项，默认没有
     */
    protected MenuItem buildUsefulExpressionsMenu(Context context, ConvBean convBean, Msg msg) {
        // Returning null means there is no such item. An override should return a MenuItem with a
        // string resource in menu and a listener.
        return null;
    }
}
