package com.cydetec.router2;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for a page of the host app's other modules (not here): the router opens it for a URI
 * in no route table; it shows the URI and the values it got.
 */
public class HostPageActivity extends StandInScreen {

    public static final String EXTRA_URI = "router_uri";
}
