package com.cydetec.sdk.im.net;

import com.cydetec.stubs.server.StandInServer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the IM SDK's network part (not here): builds Retrofit services (rx.Observable
 * results, Gson bodies) on the IM server's URL. The URL is this stand-in's setting
 * {@link #setBaseUrl}; with none set it is the stand-in server's.
 */
public class IMNetManager {

    private static final IMNetManager INSTANCE = new IMNetManager();
    private static volatile String sBaseUrl;

    public static IMNetManager getInstance() {
        return INSTANCE;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public <T> T createApi(Class<T> api) {
        String baseUrl = sBaseUrl != null ? sBaseUrl : StandInServer.get().url();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(api);
    }
}
