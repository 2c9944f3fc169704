package com.cydetec.sdk.chatui.vr;

import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * VR带看
 */
public interface VRApi {

    /**
     * @return 会话的VR房间是否在直播；不在直播时没有vr_url
     */
    @GET("im/vr/live_status.json")
    Observable<BaseResponse<VROnlineInfo>> queryVRLiveStatus(@Query("conv_id") long convId);
}
