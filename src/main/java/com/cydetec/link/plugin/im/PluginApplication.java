/*
 * IM plugin application: applies its theme and constructs an IMPluginProxy at startup, keeping no
 * reference.
 */
package com.cydetec.link.plugin.im;

import android.app.Application;

import com.cydetec.bkm.R;
import com.cydetec.link.im.IMPluginProxy;

public class PluginApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(R.style.Theme);
        new IMPluginProxy();
    }
}
