/*
 * Bundles app credentials, user agent, environment flags, the user id, a custom URI, a token and a
 * device id into one object with public fields.
 */
package com.cydetec.plugin.linkim.event;

public class IMOpenEvent {
    public String appId;
    public String appKey;
    public String userAgent;
    public boolean isDebugEnv;
    public String ucid;
    public int serverEnv;
    public String linkCustomUri;
    public String token;
    public String deviceId;

    /**
     * Most arguments are Strings, so swapped arguments still compile and keep call sites in step.
     */
    public IMOpenEvent(String appId, String appKey, String userAgent, boolean isDebugEnv, String ucid, int serverEnv, String linkCustomUri, String token, String deviceId) {
        this.appId = appId;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.isDebugEnv = isDebugEnv;
        this.ucid = ucid;
        this.serverEnv = serverEnv;
        this.linkCustomUri = linkCustomUri;
        this.token = token;
        this.deviceId = deviceId;
    }
}
