/*
 * Inherits the layout, holder and binding unchanged from LeftRichTextMsgHandler.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

/**
 * 左侧新版富文本消息(121)：与富文本消息(120)显示相同，只有左侧
 */
public class LeftNewRichTextMsgHandler extends LeftRichTextMsgHandler {

    public LeftNewRichTextMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }
}
