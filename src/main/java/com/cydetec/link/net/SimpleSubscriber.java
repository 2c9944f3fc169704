/*
 * Collapses the subscriber callbacks into one onResponse: success passes the item with a null
 * throwable, and failure passes null with the error. IOExceptions route through onNetError first.
 */
package com.cydetec.link.net;

import java.io.IOException;

import rx.Subscriber;

public abstract class SimpleSubscriber<T> extends Subscriber<T> {
    public abstract void onResponse(T entity, Throwable throwable);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            onNetError(e);
        } else {
            onResponse(null, e);
        }
    }

    /**
     * Subclasses may override this to treat network failures apart.
     */
    protected void onNetError(Throwable e) {
        onResponse(null, e);
    }

    @Override
    public void onNext(T t) {
        onResponse(t, null);
    }
}
