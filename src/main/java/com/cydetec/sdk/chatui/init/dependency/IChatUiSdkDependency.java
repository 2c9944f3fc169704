/*
 * The host's base data; getMyInfo decides login state through ChatUiSdk.isLogin.
 */
package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;

/**
 * 宿主提供给聊天SDK的基础信息：当前登录用户、是否调试包
 */
public interface IChatUiSdkDependency {

    MyInfoBean getMyInfo();

    boolean isDebug();
}
