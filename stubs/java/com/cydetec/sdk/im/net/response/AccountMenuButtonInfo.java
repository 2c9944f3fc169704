package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): a button of an official account's menu.
 */
public class AccountMenuButtonInfo {
}
