/*
 * Retrofit service for the auto-reply setting. A form-encoded POST stores the switch, delay and
 * reply text, and a GET reads them back. Both return rx Observables that only make the request
 * when subscribed.
 */
package com.cydetec.sdk.chatui.component.option;

import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 消息设置：自动回复
 */
public interface MsgOptionAPI {

    /**
     * @param enable 1开启，0关闭
     * @param wait   多少分钟未回复后自动回复
     */
    @FormUrlEncoded
    @POST("im/option/autoreply/set.json")
    Observable<BaseResponseInfo> setAutoReply(@Field("enable") int enable, @Field("wait") int wait, @Field("content") String content);

    @GET("im/option/autoreply/query.json")
    Observable<BaseResponse<AutoReplyBean>> queryAutoReply();
}
