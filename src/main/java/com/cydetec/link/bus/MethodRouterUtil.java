/*
 * Wraps router2 calls: each one builds a request for a router URI and attaches a Bundle.
 * callWithContext also attaches a Context under a caller-chosen key. The result of call() is
 * returned unchanged.
 */
package com.cydetec.link.bus;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.router2.Router;

public class MethodRouterUtil {
    public static Object call(String router, Bundle bundle) {
        return Router.create(router).with(bundle).call();
    }

    public static Object call(String router) {
        return call(router,null);
    }
    public static Object callWithContext( String router,String key, Context context, Bundle bundle) {
        return Router.create(router).with(bundle).with(key,context).call();
    }
}
