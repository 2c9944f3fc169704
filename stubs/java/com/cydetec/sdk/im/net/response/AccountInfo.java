package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): an official (system) account, with the page it opens.
 */
public class AccountInfo {
    public String accountId;
    public String schema;
}
