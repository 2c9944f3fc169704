package com.cydetec.sdk.im.itf;

/**
 * Stand-in for the IM SDK (not here): hears that the conversation list changed (a message came or
 * went out, a conversation was read, a draft was kept or dropped), on the main thread.
 */
public interface ConvListener {
    void onConvListChanged();
}
