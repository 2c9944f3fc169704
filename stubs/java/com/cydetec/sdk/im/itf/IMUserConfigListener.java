package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.net.response.UserConfigInfo;

/**
 * Stand-in for the IM SDK (not here): hears the user's config each time the server gives it, on
 * the main thread.
 */
public interface IMUserConfigListener {
    void onUserConfigInfoUpdate(UserConfigInfo userConfigInfo);
}
