/*
 * Wraps an IM request callback so that results reach a subclass only while the given Activity is
 * still alive. The final onResponse and onError methods check the activity first and drop the
 * result if the activity is null, finishing or destroyed. Subclasses implement the Impl methods
 * instead.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

/**
 * 页面结束后不再回调的IM请求回调
 */
public abstract class LifecycleCallbackListener<T> implements CallBackListener<T> {
    private final Activity mActivity;

    public LifecycleCallbackListener(Activity activity) {
        mActivity = activity;
    }

    private boolean isAlive() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    /**
     * This method is final so subclasses cannot skip the liveness check, and a dropped response is
     * never queued or retried.
     */
    @Override
    public final void onResponse(T response) {
        if (isAlive()) {
            onResponseImpl(response);
        }
    }

    @Override
    public final void onError(IMException e) {
        if (isAlive()) {
            onErrorImpl(e);
        }
    }

    public abstract void onResponseImpl(T response);

    public abstract void onErrorImpl(IMException e);
}
