package com.ke.lanvanix.loader.p;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the plugin framework's provider client (host program, not here): a plugin's
 * provider calls go to the context's ContentResolver.
 */
public class PluginProviderClient {

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        return context.getContentResolver().insert(uri, values);
    }
}
