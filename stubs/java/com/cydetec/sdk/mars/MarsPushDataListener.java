package com.cydetec.sdk.mars;

/**
 * Stand-in for the IM SDK's push channel (not here): hears each pushed command, on the main thread.
 */
public interface MarsPushDataListener {
    void onMarsPushDataArrived(MarsPushData data);
}
