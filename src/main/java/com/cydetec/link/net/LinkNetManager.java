/*
 * Builds and holds one shared Retrofit client for the LinkApi endpoints. A caller must call init
 * before getLinkApi returns anything but null. init picks the base URL from the config, adds
 * header injection and logging, and wires both call adapters so that responses they report pass
 * through handleIMResponse. That handler posts a LoginInvalidInfo event on the default EventBus
 * when the body's errno marks the login as invalid.
 */
package com.cydetec.link.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.im.BuildConfig;
import com.cydetec.link.net.api.LinkApi;
import com.cydetec.link.net.api.LinkHeaderInterceptor;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.Retrofit;

public class LinkNetManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile LinkNetManager sInstance;
    private LinkApi mLinkApi;

    private LinkNetManager() {
    }

    public static LinkNetManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (sInstance == null) {
            synchronized (LinkNetManager.class) {
                if (sInstance == null) {
                    sInstance = new LinkNetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calling init again replaces mLinkApi with a new client carrying the new token. Objects
     * already returned by getLinkApi keep the old client and token.
     */
    public void init(Context context, LinkConfig linkConfig, final String accessToken) {
        mLinkApi = createApi(LinkUri.getLinkUriBase(linkConfig.serverEnv, linkConfig.customLinkUri),
                new LinkHeaderInterceptor(context, linkConfig, accessToken),
                new HttpCallAdapterFactory.Callback() {
                    // Both callbacks do the same thing, one for each call adapter flavour, so
                    // login-invalid handling works whichever adapter serves a method.
                    @Override
                    public void onResponse(Response response) {
                        BaseResponseInfo baseResponse = getBaseResponse(response);
                        handleIMResponse(baseResponse);
                    }
                },
                new RxJavaCallAdapterFactory.Callback() {
                    @Override
                    public void onResponse(Response response) {
                        BaseResponseInfo baseResponse = getBaseResponse(response);
                        handleIMResponse(baseResponse);
                    }
                },
                LinkApi.class);
    }

    /**
     * Returns null until init has run.
     */
    public LinkApi getLinkApi() {
        return mLinkApi;
    }

    private <S> S createApi(String endPoint,
                            Interceptor interceptor,
                            HttpCallAdapterFactory.Callback httpCallback,
                            RxJavaCallAdapterFactory.Callback responseCallback,
                            Class<S> api) {
        // serializeNulls writes null fields as JSON null instead of dropping them.
        // enableComplexMapKeySerialization writes maps with non-string keys as arrays of entries.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .serializeNulls().create();

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // A null interceptor is skipped, so no headers are added.
        if (interceptor != null) {
            b.addInterceptor(interceptor);
        }
        // Added after the header interceptor, so logged requests already carry those headers. BODY
        // level logs full request and response bodies, including the access token header, so only a
        // debug build logs them.
        b.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(
                BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));

        OkHttpClient client = b.build();
        // Retrofit requires the base URL to end in "/", which every UriEnv domain does. Factories
        // are tried in the order they were added, so the Rx adapter gets the first chance at each
        // method's return type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(responseCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(httpCallback))
                .client(client)
                .build();
        return retrofit.create(api);
    }

    private void handleIMResponse(BaseResponseInfo response) {
        if (response == null) {
            return;
        }
        // For example, errno 41211 posts the event, while errno 0 or any code not listed does
        // nothing.
        switch (response.errno) {
            // 登录失效
            case 41201:
            case 41211:
            case 41212:
                // The event carries the server's errno and error text, so subscribers can tell the
                // three cases apart.
                EventBus.getDefault().post(new LoginInvalidInfo(response.errno, response.error));
                break;
        }
    }

    private BaseResponseInfo getBaseResponse(retrofit2.Response response) {
        // A null response, a null body, or a body that is not a BaseResponseInfo all give null,
        // which handleIMResponse ignores.
        Object body = response == null ? null : response.body();
        return body instanceof BaseResponseInfo ? (BaseResponseInfo) body : null;
    }
}
