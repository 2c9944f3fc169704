/*
 * Carries one request made by mini-app JavaScript, with what is needed to send it, to upload or
 * download a file, and to route the reply back by request id and callback name.
 */
package com.cydetec.bkm.net;

import java.util.Map;

/**
 * 小程序 js 发起的网络请求 (sendRequestInfo / uploadFile / downloadFile 的参数)
 */
public class NetRequestInfo {
    public String url;
    public String method;
    public String body;
    public Map<String, String> header;
    public String filePath;
    public Map<String, String> formData;
    public String name;  // 上传文件的表单字段名
    public String requestId;
    public String callbackName;  // V8Methods 上的回调方法名

    /**
     * String fields are quoted, and a null one shows as 'null'; header and formData use the map's
     * own toString.
     */
    @Override
    public String toString() {
        return "NetRequestInfo{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", body='" + body + '\'' +
                ", header=" + header +
                ", filePath='" + filePath + '\'' +
                ", formData=" + formData +
                ", name='" + name + '\'' +
                ", requestId='" + requestId + '\'' +
                ", callbackName='" + callbackName + '\'' +
                '}';
    }
}
