package com.cydetec.sdk.im.util;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the IM SDK (not here): runs an IM call's work in place, or later on the main
 * thread, and answers its callback on the main thread; the Subscription drops an answer not yet
 * given.
 */
public class IMExecutor {

    private static final Executor IM_EXECUTOR = Executors.newCachedThreadPool();

    /** The IM's threads for the requests of its users (the chat's top bar). */
    public static Executor getIMExecutor() {
        return IM_EXECUTOR;
    }

    /** The IM's worker for its database work (card configs). */
    public static Scheduler getIMScheduler() {
        return Schedulers.io();
    }

    public static <T> Subscription answer(Callable<T> work, final CallBackListener<T> callback) {
        return answer(Observable.fromCallable(work), callback);
    }

    /** The work runs on the main thread after what is already queued there (a send in flight). */
    public static <T> Subscription answerLater(Callable<T> work, final CallBackListener<T> callback) {
        return answer(Observable.fromCallable(work).subscribeOn(AndroidSchedulers.mainThread()), callback);
    }

    private static <T> Subscription answer(Observable<T> work, final CallBackListener<T> callback) {
        return work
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
