package com.cydetec.httpservice.adapter.rxadapter;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Stand-in for the maker's HTTP service library (not here): hands on to retrofit's adapter-rxjava
 * (rx.Observable results) and hands every response to the callback.
 */
public class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    public interface Callback {
        void onResponse(Response response);
    }

    private final retrofit2.adapter.rxjava.RxJavaCallAdapterFactory mRx = retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();
    private final Callback mCallback;

    private RxJavaCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static RxJavaCallAdapterFactory create(Callback callback) {
        return new RxJavaCallAdapterFactory(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<Object, Object> rx = (CallAdapter<Object, Object>) mRx.get(returnType, annotations, retrofit);
        if (rx == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return rx.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return rx.adapt(new HttpCall<>(call, mCallback::onResponse));
            }
        };
    }
}
