/*
 * Declares only these three calls; the conversation and the connectivity receiver are set
 * independently of each other.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 聊天页顶部提示条：页面开始时注册网络变化监听，会话确定后设置会话，页面结束时反注册
 */
public interface IChatTopBarController {

    void setConvBean(ConvBean convBean);

    void registerConnectivityChangeReceiver();

    void unregisterConnectivityChangeReceiver();
}
