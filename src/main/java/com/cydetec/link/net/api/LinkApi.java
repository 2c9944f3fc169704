/*
 * Declares the Retrofit endpoints that LinkNetManager turns into a client. Each method returns an
 * RxJava Observable of a response wrapper. Paths are relative to the environment base URL chosen
 * by LinkUri. Form POST methods send their fields URL-encoded in the request body, while GET
 * methods put their parameters in the query string.
 */
package com.cydetec.link.net.api;

import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.bean.CityCodeInfo;
import com.cydetec.link.bean.HouseVRInfo;
import com.cydetec.link.bean.ListVo;
import com.cydetec.link.bean.VROnlineDaiKanHouseBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * offset and limit page the colleague search. feedback and handleDelegationStates return a bare
 * BaseResponseInfo body, so getBaseResponse passes it straight to the login-invalid check. The
 * keys of the map given to handleDelegationStates become form field names as they are. The
 * new-house VR path, unlike the others, has no .json suffix.
 */
public interface LinkApi {
    /**
     * 获取我的同事
     */
    @GET(LinkUri.URI_IM_QUERY)
    Observable<BaseResponse<ListVo<AgentInfoVo>>> getWorkmateSearchList(
            @Query("keyWord") String keyword,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * 获取房源vr链接
     */
    @GET("secondhand/house/share/vr.json")
    Observable<BaseResponse<HouseVRInfo>> getVRHouseUrl(
            @Query("houseId") String houseId,
            @Query("houseDelCode") String houseDelCode,
            @Query("invitedUserId") String invitedUserId);

    /**
     * 反馈给服务器
     */
    @FormUrlEncoded
    @POST("im/msg/feedback.json")
    Observable<BaseResponseInfo> feedback(
            @Field("fbType") int fbType,
            @Field("fbTime") String fbTime,
            @Field("oaId") int oaId,
            @Field("messageUrl") String messageUrl,
            @Field("msgId") String msgId
    );

    /**
     * 获取城市数据
     */
    @GET("newhouse/cityinfo/query.json")
    Observable<BaseResponse<CityCodeInfo>> getCityData(@Query("code") String type);

    /**
     * 获取新房vr
     *
     * @param receiverId 合作人ID
     * @param resblockId 楼盘ID
     * @param frameId    vr的ID
     */
    @FormUrlEncoded
    @POST("newhouse/project/buildVrVisit")
    Observable<BaseResponse<VROnlineDaiKanHouseBean>> getNewhouseHouseVRInfo(
            @Field("receiver_id") String receiverId,
            @Field("resblock_id") String resblockId,
            @Field("frame_id") String frameId,
            @Field("project_name") String name
    );

    /**
     * 委托人处理委托信息
     *
     * @param builder 处理信息内容
     */
    @FormUrlEncoded
    @POST(LinkUri.URI_OWNER_DELEGATION_HANDLE)
    Observable<BaseResponseInfo> handleDelegationStates(@FieldMap Map<String, String> builder);
}
