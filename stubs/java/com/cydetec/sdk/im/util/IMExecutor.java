package com.cydetec.sdk.im.util;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for the IM SDK (not here): runs an IM call's work in place and answers its callback on
 * the main thread; the Subscription drops an answer not yet given.
 */
public class IMExecutor {

    public static <T> Subscription answer(Callable<T> work, final CallBackListener<T> callback) {
        return Observable.fromCallable(work)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }, e -> {
                    if (callback != null) {
                        callback.onError(e instanceof IMException ? (IMException) e : new IMException(e));
                    }
                });
    }
}
