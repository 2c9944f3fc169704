/*
 * Builds a context for showing dialogs. It carries the platform Theme and resolves resources and
 * services through the app context, or through the activity's base context when no app context is
 * given. Requests for the window service get the activity's window manager instead, so dialog
 * windows attach to that activity.
 */
package com.cydetec.link.im;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

public class PluginDialogContext extends ContextThemeWrapper {

    private WindowManager mActivityManager;

    public PluginDialogContext(Activity activity, Context appContext) {
        super(appContext == null ? activity.getBaseContext() : appContext, android.R.style.Theme);
        if (activity == null) {
            return;
        }
        mActivityManager = activity.getWindowManager();
    }

    @Override
    public Object getSystemService(String name) {
        // Dialogs need the activity's window manager to attach their windows
        if (Context.WINDOW_SERVICE.equals(name) && mActivityManager != null) {
            return mActivityManager;
        }
        return super.getSystemService(name);
    }
}
