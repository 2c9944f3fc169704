package com.cydetec.router2;

/**
 * Stand-in for the host app's router (not here): the answer of a method route.
 */
public interface IRouterCallback {
    void callback(String message);
}
