package com.cydetec.sdk.im.param;

/**
 * Stand-in for the IM SDK (not here): the login parameters.
 */
public class IMParam {
    public String ucid;
    public boolean isDebugEnv;
    public int serverEnv;
    public String token;
    public String appId;
    public String appKey;
    public String ua;
    public String deviceId;
}
