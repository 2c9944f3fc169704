/*
 * Reuses SystemNoticeMsgHandler's layout and binding unchanged for role system notices.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

/**
 * 角色系统通知(124)：内容与系统通知(-7)相同，为富文本的通知行
 */
public class RoleSystemNoticeMsgHandler extends SystemNoticeMsgHandler {

    public RoleSystemNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }
}
