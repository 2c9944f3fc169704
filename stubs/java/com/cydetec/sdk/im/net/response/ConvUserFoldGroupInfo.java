package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): a folded group of conversations with abnormal users; the
 * plugin only passes it on.
 */
public class ConvUserFoldGroupInfo {
}
