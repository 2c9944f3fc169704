/*
 * Carries one ucId and an int followType. followType values are not checked here.
 */
package com.cydetec.plugin.linkim.event;

/**
 * 设置关注event
 */
public class SetFollowingEvent {
    public String ucId;
    public int followType;

    public SetFollowingEvent(String ucId, int followType) {
        this.ucId = ucId;
        this.followType = followType;
    }
}
