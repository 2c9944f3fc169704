package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.im.bean.ConvBean;

import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;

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
        ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountBean.mAccountBean, null, null);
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
