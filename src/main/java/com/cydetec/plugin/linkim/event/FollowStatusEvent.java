/*
 * Wraps the follow-state map passed in, keeping the same map reference rather than a copy.
 */
package com.cydetec.plugin.linkim.event;

import java.util.Map;

/**
 * 查询关注状态结果 event
 */
public class FollowStatusEvent {
    public Map<String,Boolean> followStatus;

    public FollowStatusEvent(Map<String, Boolean> map) {
        this.followStatus = map;
    }
}
