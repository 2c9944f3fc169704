/*
 * Default conversation list behaviour: clicks route through the jump dependency, and long presses
 * build a menu from the conversation's state. Menu items are plain data, a string resource plus a
 * listener, and are shown by the overridable showMenus. The confirm dialog, menu display and group
 * dialog are empty hooks, so without a subclass a long press builds items but shows nothing.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cydetec.sdk.im.bean.ConvBean;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表依赖项的默认实现
 */
public class DefaultChatConvListDependency implements IChatConvListDependency {

    /**
     * 点击官方号：打开官方号的页面
     */
    @Override
    public void onOfficialAccountItemClicked(Context context, ConvListAccountBean accountBean, View view) {
        // Goes through whichever jump dependency init stored, with a null backUrl. The default
        // jump dependency leaves jumpToSystemAccountActivity empty.
        ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountBean.mAccountBean, null, accountBean.mConvId);
    }

    /**
     * 长按会话：有未读时可标为已读，单聊可修改联系人分组；菜单由showMenus弹出，没有菜单项时不弹
     */
    @Override
    public void onConvItemLongClicked(final Context context, final ConvBean conv, View view) {
        List<MenuItem> menus = new ArrayList<>();
        // Menu order follows these checks: mark read comes first, then change group. An item whose
        // check fails is left out.
        if (conv.unReadCount > 0) {
            MenuItem markRead = new MenuItem();
            markRead.menu = R.string.chatui_conv_menu_mark_read;
            markRead.onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback is null, so the result of marking read is ignored here.
                    ChatUiSdk.clearConvMsgUnreadCount(conv.convId, null);
                }
            };
            menus.add(markRead);
        }
        if (conv.convType == 1) {
            MenuItem changeGroup = new MenuItem();
            changeGroup.menu = R.string.chatui_conv_menu_change_contact_group;
            changeGroup.onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showContractGroupDialog(context, conv);
                }
            };
            menus.add(changeGroup);
        }
        // For example, convType 2 with unReadCount 0 yields no items, so showMenus is not called.
        if (!menus.isEmpty()) {
            showMenus(context, menus, view);
        }
    }

    @Override
    public void showClearNotifyConfirmDiaog(Context context) {
    }

    /**
     * 修改联系人分组的弹窗，由宿主实现
     */
    protected void showContractGroupDialog(Context context, ConvBean conv) {
    }

    /**
     * 长按会话的菜单，由宿主实现
     */
    protected void showMenus(Context context, List<MenuItem> menus, View anchor) {
    }
}
