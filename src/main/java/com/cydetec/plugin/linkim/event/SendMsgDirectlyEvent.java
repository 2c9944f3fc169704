/*
 * Carries one target ucid, a string-to-string data map and a forward flag, all stored exactly as
 * passed.
 */
package com.cydetec.plugin.linkim.event;

import java.util.Map;

public class SendMsgDirectlyEvent {
    public String ucid;
    public Map<String, String> data;
    public boolean forward;

    public SendMsgDirectlyEvent(String ucid, Map<String, String> data, boolean forward) {
        this.ucid = ucid;
        this.data = data;
        this.forward = forward;
    }
}
