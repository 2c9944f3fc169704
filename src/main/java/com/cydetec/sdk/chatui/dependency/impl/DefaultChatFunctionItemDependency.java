/*
 * A no-op implementation of the function item result callback, for hosts whose function item pages
 * return nothing that needs handling.
 */
package com.cydetec.sdk.chatui.dependency.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;

/**
 * 功能面板依赖项的默认实现：功能项的页面结果不需要额外处理
 */
public class DefaultChatFunctionItemDependency implements IChatFunctionItemDependency {

    @Override
    public void onChatActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
