package com.cydetec.sdk.mars;

/**
 * Stand-in for the IM SDK's push channel (not here): one pushed command and its payload.
 */
public class MarsPushData {
    public int cmdId;
    public byte[] data;

    public MarsPushData(int cmdId, byte[] data) {
        this.cmdId = cmdId;
        this.data = data;
    }
}
