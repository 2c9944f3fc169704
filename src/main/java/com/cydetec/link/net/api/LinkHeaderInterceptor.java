/*
 * Supplies the headers that the parent HeaderInterceptor adds to requests: user agent, app id, IM
 * version and channel, plus client info and the access token when they are not blank. headers()
 * builds a new map on each call, so client info is fetched through the router every time.
 */
package com.cydetec.link.net.api;

import android.content.Context;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.net.UriEnv;
import com.cydetec.router2.Router;

import java.util.HashMap;

public class LinkHeaderInterceptor extends HeaderInterceptor {

    private final LinkConfig mLinkConfig;
    /**
     * The token is fixed at construction, so a new token needs a new interceptor, which
     * LinkNetManager.init creates.
     */
    private String mToken;
    private Context mContext;

    public LinkHeaderInterceptor(Context context, LinkConfig linkConfig, String accessToken) {
        mContext = context;
        mLinkConfig = linkConfig;
        mToken = accessToken;
    }

    @Override
    public HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", mLinkConfig.userAgent);
        headers.put("Cydetec-App-Id", "YOUR_APP_ID");
        headers.put("im-version", "1");
        headers.put("Package-Channel", getPackageChannel());
        // The router call's result is cast to String, so a result of another type throws
        // ClassCastException here.
        String callResult = (String) Router.create("lianjiaatom://main/method/getClientInfo").call();
        // A blank or null value leaves the header out instead of sending it empty.
        if (!StringUtil.isBlanks(callResult)) {
            headers.put("Cydetec-Client-Info", callResult);
        }
        if (!StringUtil.isBlanks(mToken)) {
            headers.put("Cydetec-access-token", mToken);
        }
        return headers;
    }

    /**
     * Public and overridable, so a subclass can report another channel.
     */
    public String getPackageChannel() {
        return UriEnv.PACKAGE_CHANNEL;
    }
}
