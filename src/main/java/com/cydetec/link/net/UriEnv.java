/*
 * Host names for each server environment, each ending in a slash so API paths can follow, plus the
 * packaging channel header value.
 */
package com.cydetec.link.net;

public class UriEnv {
    public static String SERVER_DOMAIN = "api.service.example/";
    public static String TEST_SERVER_DOMAIN = "develop.api.partner.example/";
    public static String TEST_QA_SERVER_DOMAIN = "test.api.partner.example/";
    public static String SERVER_PREVIEW = "preline.api.service.example/";

    // 打包渠道
    public static final String PACKAGE_CHANNEL = "aplus";
}
