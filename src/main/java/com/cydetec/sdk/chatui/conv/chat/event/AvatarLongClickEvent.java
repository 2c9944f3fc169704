/*
 * An immutable event object that carries the member whose avatar was long-pressed.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 长按头像
 */
public class AvatarLongClickEvent {
    public final ShortUserInfo userInfo;

    public AvatarLongClickEvent(ShortUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
