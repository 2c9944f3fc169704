/*
 * Mutable result object that NetHelper fills and passes to NetCallback. callbackStatus is true
 * only for a completed 2xx exchange. profile carries an exception message on failure.
 */
package com.cydetec.bkm.net;

import java.util.List;
import java.util.Map;

public class NetResponseInfo {
    public String requestId;
    public String body;
    public Map<String, List<String>> header;
    public int statusCode;
    public String method;
    public String cookies;
    public String profile;
    /**
     * False on a network error, a non-2xx status or a failed download write.
     */
    public boolean callbackStatus;
    public String filePath;
    public String tempFilePath;

    @Override
    public String toString() {
        return "NetResponseInfo{" +
                "requestId='" + requestId + '\'' +
                ", body='" + body + '\'' +
                ", header=" + header +
                ", statusCode=" + statusCode +
                ", method='" + method + '\'' +
                ", cookies='" + cookies + '\'' +
                ", profile='" + profile + '\'' +
                ", callbackStatus=" + callbackStatus +
                ", filePath='" + filePath + '\'' +
                ", tempFilePath='" + tempFilePath + '\'' +
                '}';
    }
}
