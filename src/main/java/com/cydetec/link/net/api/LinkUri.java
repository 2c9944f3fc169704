/*
 * Maps a server environment code to the base URL and to the IM environment number. A non-blank
 * custom URI overrides the environment choice.
 */
package com.cydetec.link.net.api;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.link.net.UriEnv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkUri {

    public final static String HTTPS_HEAD = "https://";
    public final static String HTTP_HEAD = "http://";

    //环境配置
    public static final int SERVER_ENV_ONLINE = 1;
    public static final int SERVER_ENV_TEST = 2;
    public static final int SERVER_ENV_DEV = 3;
    public static final int SERVER_ENV_PREVIEW = 4;

    /**
     * SOURCE retention means nothing checks these values at run time; an out-of-range value fails
     * only inside getLinkUriBase.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVER_ENV {
    }

    public static String getLinkUriBase(final @SERVER_ENV int serverEnv, String customUri) {
        if (!StringUtil.isBlanks(customUri)) {
            return customUri;
        }
        switch (serverEnv) {
            case SERVER_ENV_ONLINE:
                return HTTPS_HEAD + UriEnv.SERVER_DOMAIN;
            case SERVER_ENV_TEST:
                return HTTP_HEAD + UriEnv.TEST_QA_SERVER_DOMAIN;
            case SERVER_ENV_DEV:
                return HTTP_HEAD + UriEnv.TEST_SERVER_DOMAIN;
            case SERVER_ENV_PREVIEW:
                return HTTP_HEAD + UriEnv.SERVER_PREVIEW;
        }
        // Any unlisted code, such as 0, reaches this line and throws, so init fails.
        throw new RuntimeException("不合法的serverEnv，取值参考 LinkUri.SERVER_ENV");
    }

    /**
     * Online and preview give 1. Every other value, including invalid ones, gives 3 instead of
     * throwing.
     */
    public static int getIMUriEnv(final @SERVER_ENV int serverEnv) {
        switch (serverEnv) {
            case SERVER_ENV_ONLINE:
            case SERVER_ENV_PREVIEW:
                return 1;
            default:
                return 3;
        }
    }

    public static final String URI_IM_QUERY = "im/query.json";
    // 委托人处理状态的
    public static final String URI_OWNER_DELEGATION_HANDLE = "secondhand/owner/delegation/handle.json";
}
