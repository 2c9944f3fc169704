package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): the user's strong-reminder setting; switch_status 1 is on.
 */
public class StrongeRemindOptionBean {
    public int switch_status;
}
