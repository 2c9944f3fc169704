/*
 * Renders a left-side item with the unknown-message layout and only the base left holder, so
 * everything shown comes from BaseLeftMsgHandler's binding; it adds no bindView of its own.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧未知类型消息(0)：提示暂不支持该类型；左侧没有处理器的类型也用它显示
 */
public class LeftUnknownMsgHandler extends BaseLeftMsgHandler<BaseLeftViewHolder> {

    public LeftUnknownMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_unknown);
    }

    @Override
    protected BaseLeftViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new BaseLeftViewHolder(itemRoot, msgContentView);
    }
}
