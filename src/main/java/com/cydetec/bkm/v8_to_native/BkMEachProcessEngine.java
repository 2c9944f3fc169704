/*
 * Holds one process-wide engine object that owns a single JSRichEngine and the host callback the
 * script bridge uses for the token, ucid, dig reports and image picking. init stores that
 * callback, startupEngine builds and runs the script engine once, and destroy closes it and drops
 * the instance, so the next getInstance starts over.
 */
package com.cydetec.bkm.v8_to_native;

import android.content.Context;

import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;

public class BkMEachProcessEngine {
    private BkMEachProcessEngine() {
    }

    private volatile static BkMEachProcessEngine INSTANCE;

    public static BkMEachProcessEngine getInstance() {
        if (INSTANCE == null) {
            synchronized (BkMEachProcessEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BkMEachProcessEngine();
                }
            }
        }
        return INSTANCE;
    }

    public void destroy() {
        if (jsRichEngine != null) {
            jsRichEngine.close();
            // The instance is cleared only when an engine existed; calling destroy before
            // startupEngine keeps the same instance and its callback.
            INSTANCE = null;
        }
    }

    public JSRichEngine jsRichEngine;

    public interface BkMCallback {
        String getToken();

        String getUcid();

        void sendDig(String dig);

        void chooseImage(ChooseImageRequestInfo chooseImageRequestInfo);
    }

    public BkMCallback mBkMCallback;

    public void init(BkMCallback bkMCallback) {
        mBkMCallback = bkMCallback;
    }

    public void startupEngine(Context context, Class activityClass) {
        if (jsRichEngine != null) {
            return;
        }
        jsRichEngine = new JSRichEngine();
        jsRichEngine.initWithAppName();
        jsRichEngine.runAppWithPageName(context, activityClass);
    }
}
