package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.net.response.ChatConvTopBarInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 会话顶部提示条
 */
public interface ChatConvTopBarApi {

    /**
     * @return 没有提示条时data为空
     */
    @GET("im/conv/topbar.json")
    Observable<BaseResponse<ChatConvTopBarInfo>> queryTopbarInfo(@Query("conv_id") long convId);
}
