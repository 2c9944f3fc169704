/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.cydetec.plugin.linkim.event;

public class SyncTotalUnreadCountEvent {

    public SyncTotalUnreadCountEvent() {
    }

}
