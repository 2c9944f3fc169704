package com.cydetec.sdk.im.callback;

import com.cydetec.sdk.im.exception.IMException;

/**
 * Stand-in for the IM SDK (not here): the answer of an IM call, on the main thread.
 */
public interface CallBackListener<T> {
    void onResponse(T result);

    void onError(IMException e);
}
