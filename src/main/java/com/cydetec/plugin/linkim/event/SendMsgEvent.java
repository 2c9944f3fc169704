/*
 * Carries recipient ucids and messages keyed by an integer, optionally with bizSource string
 * pairs.
 */
package com.cydetec.plugin.linkim.event;

import java.util.List;
import java.util.Map;

public class SendMsgEvent {
    public List<String> ucids;
    public Map<Integer, String> msgs;
    public Map<String, String> bizSource;

    /**
     * bizSource stays null through this constructor, so readers of the event must allow for a null
     * bizSource.
     */
    public SendMsgEvent(List<String> ucids, Map<Integer, String> msgs) {
        this.ucids = ucids;
        this.msgs = msgs;
    }

    public SendMsgEvent(List<String> ucids, Map<Integer, String> msgs, Map<String, String> bizSource) {
        this.ucids = ucids;
        this.msgs = msgs;
        this.bizSource = bizSource;
    }
}
