package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): an item of an official account's sub menu.
 */
public class AccountMenuSubButtonInfo {
}
