/*
 * Carries an updated unread message count as a plain, unchecked int.
 */
package com.cydetec.plugin.linkim.event;

public class MsgUnreadCountUpdatedEvent {
    public int msgUnreadCount;

    public MsgUnreadCountUpdatedEvent(int msgUnreadCount) {
        this.msgUnreadCount = msgUnreadCount;
    }
}
