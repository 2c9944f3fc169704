/*
 * Thin reader and writer over the SharedPreferences file of a given name, opened in private mode
 * from the context passed to create.
 */
package com.cydetec.link.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称读写SharedPreferences
 */
public class SharedPreferencesHelper {

    private final SharedPreferences mSp;

    private SharedPreferencesHelper(SharedPreferences sp) {
        mSp = sp;
    }

    public static SharedPreferencesHelper create(Context context, String name) {
        return new SharedPreferencesHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void put(String key, long value) {
        // Each put commits through apply, which writes to disk in the background.
        mSp.edit().putLong(key, value).apply();
    }
}
