package com.cydetec.sdk.chatui.net.api;

import com.cydetec.link.bean.UserCardListInfo;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 名片接口
 */
public interface UserCardApi {

    /**
     * 用户的名片列表，has_card为是否已有名片
     */
    @GET("im/usercard/list.json")
    Observable<BaseResponse<UserCardListInfo>> queryUserCardList(@Query("ucid") String ucid);

    /**
     * 保存名片：没有card_id时创建，有时修改；返回保存后的名片
     */
    @FormUrlEncoded
    @POST("im/usercard/save.json")
    Observable<BaseResponse<UserCard>> saveUserCard(@FieldMap Map<String, String> card);
}
