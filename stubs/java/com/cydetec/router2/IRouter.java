package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the host app's router (not here): one route with its values.
 */
public interface IRouter {
    IRouter with(Bundle bundle);

    IRouter with(String key, Object value);

    /** Runs a method route and gives its result; null for a URI in no table. */
    Object call();

    /** Opens a page route; a URI in no table opens the host page. */
    boolean navigate(Context context);

    /** Opens a page route, or the host page, for a result to the activity under requestCode. */
    boolean navigate(Activity activity, int requestCode);

    /** The class a page route names (a fragment the host app shows itself); null for any other URI. */
    Class<?> getPage();
}
