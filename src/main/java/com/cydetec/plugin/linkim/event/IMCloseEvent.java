/*
 * Carries a single ucid string, stored exactly as passed in.
 */
package com.cydetec.plugin.linkim.event;

public class IMCloseEvent {
    public String ucid;

    public IMCloseEvent(String ucid) {
        this.ucid = ucid;
    }
}
