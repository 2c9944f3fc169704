package com.cydetec.sdk.im.net;

import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Stand-in for the IM SDK's user-config API (not here): the logged-in user's strong-reminder
 * setting and config as the server has them.
 */
public interface UserConfigApi {

    @GET("im/user/config/stronge_remind.json")
    Observable<BaseResponse<StrongeRemindOptionBean>> queryStrongeRemind();

    @GET("im/user/config/user_config.json")
    Observable<BaseResponse<UserConfigInfo>> queryUserConfig();
}
