package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): the user's config as the server gives it; msg_switch opens
 * the mini-app (BkM) entry of the conversation list.
 */
public class UserConfigInfo {
    public boolean msg_switch;
}
