package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): the answer to joining a conversation.
 */
public class ConvInfoResult {
    public ConvInfo conv_info;

    public static class ConvInfo {
        public long conv_id;
    }
}
