package com.cydetec.router2;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for the host app's router (not here): a module's page routes and method routes.
 */
public interface RouteTable {
    void getClassMapping(Map<String, Class<?>> map);

    void getMethodMapping(Map<String, Method> map);
}
