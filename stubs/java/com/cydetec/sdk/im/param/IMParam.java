package com.cydetec.sdk.im.param;

import com.cydetec.common.utils.CommonSdk;

/**
 * Stand-in for the IM SDK (not here): the login parameters. Whether the app is a debug package is
 * the common SDK's debug flag (the application's debuggable flag).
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

    public boolean isDebugPackage() {
        return CommonSdk.getDependency().isDebug();
    }
}
