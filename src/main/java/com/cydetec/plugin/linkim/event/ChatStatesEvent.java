/*
 * Carries whether chat notifications should show, either set directly or derived from the open
 * conversation id.
 */
package com.cydetec.plugin.linkim.event;

/**
 * 会话界面进入和推出的状态
 */

public class ChatStatesEvent {
    public boolean showChatNotification;//true 显示，false 不显示
    public long currentConvId;

    public ChatStatesEvent(boolean showChatNotification) {
        this.showChatNotification = showChatNotification;
    }

    public ChatStatesEvent(long currentConvId) {
        this.currentConvId = currentConvId;
        // An id of 0 or below gives true: for example, 0 gives true and 7 gives false.
        this.showChatNotification = currentConvId <=0;
    }
}
