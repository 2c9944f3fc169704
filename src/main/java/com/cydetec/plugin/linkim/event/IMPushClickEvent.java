/*
 * Carries one action URL string, stored unchanged and possibly null.
 */
package com.cydetec.plugin.linkim.event;

public class IMPushClickEvent {
    public String actionUrl;

    public IMPushClickEvent(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
