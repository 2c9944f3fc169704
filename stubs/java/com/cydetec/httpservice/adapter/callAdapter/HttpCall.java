package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the maker's HTTP service library (not here): a Retrofit call that hands each
 * response it gets to a hook before its caller sees it.
 */
public class HttpCall<T> implements Call<T> {

    private final Call<T> mCall;
    private final Consumer<Response<?>> mHook;

    public HttpCall(Call<T> call, Consumer<Response<?>> hook) {
        mCall = call;
        mHook = hook;
    }

    @Override
    public Response<T> execute() throws IOException {
        Response<T> response = mCall.execute();
        mHook.accept(response);
        return response;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        mCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mHook.accept(response);
                callback.onResponse(HttpCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(HttpCall.this, t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return mCall.isExecuted();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    @Override
    public HttpCall<T> clone() {
        return new HttpCall<>(mCall.clone(), mHook);
    }

    @Override
    public Request request() {
        return mCall.request();
    }

    @Override
    public Timeout timeout() {
        return mCall.timeout();
    }
}
