package com.cydetec.httpservice.adapter.callAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Stand-in for the maker's HTTP service library (not here): adapts API methods that return
 * {@link HttpCall} and hands every response to the callback.
 */
public class HttpCallAdapterFactory extends CallAdapter.Factory {

    public interface Callback {
        void onResponse(Response response);
    }

    private final Callback mCallback;

    private HttpCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static HttpCallAdapterFactory create(Callback callback) {
        return new HttpCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != HttpCall.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, HttpCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public HttpCall<Object> adapt(Call<Object> call) {
                return new HttpCall<>(call, mCallback::onResponse);
            }
        };
    }
}
