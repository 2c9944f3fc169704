/*
 * Retrofit declarations for saved phrases, each returned as an RxJava Observable. A GET lists the
 * phrases for one conversation. Form-encoded POSTs add a phrase by its text or delete one by its
 * id.
 */
package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.conv.chat.UsefulExpressionInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 常用语：查询、添加、删除
 */
public interface ChatCommonLanguageInfoApi {

    /**
     * @param port 打开会话的来源，可为空
     */
    @GET("im/phrase/list.json")
    Observable<BaseResponse<UsefulExpressionInfo>> checkUsefulExpression(@Query("conv_id") String convId, @Query("port") String port);

    @FormUrlEncoded
    @POST("im/phrase/add.json")
    Observable<BaseResponseInfo> addUsefulExpression(@Field("phrase") String phrase);

    /**
     * Deletion takes the phrase's id as a string, while adding takes the phrase text itself.
     */
    @FormUrlEncoded
    @POST("im/phrase/delete.json")
    Observable<BaseResponseInfo> delUsefulExpression(@Field("id") String id);
}
