package com.cydetec.sdk.im.net;

import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Stand-in for the IM SDK's card API (not here): the universal card a scheme names, as the
 * server has it now.
 */
public interface UniversalCardApi {

    @GET("im/card/fetch.json")
    Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(@Query("scheme") String scheme);
}
