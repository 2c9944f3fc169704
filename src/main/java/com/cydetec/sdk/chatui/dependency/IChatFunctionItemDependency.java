/*
 * Receives the results of pages that chat function panel items opened, with their request and
 * result codes.
 */
package com.cydetec.sdk.chatui.dependency;

import android.content.Context;
import android.content.Intent;

/**
 * 聊天页功能面板依赖项：功能项打开的页面返回的结果
 */
public interface IChatFunctionItemDependency {

    void onChatActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
