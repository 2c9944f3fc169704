package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactsInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 通讯录
 */
public interface ContactsApi {

    /**
     * 我的关注、群组分类和org_code组织的成员
     */
    @GET("im/contacts/group.json")
    Observable<BaseResponse<ContactsInfo>> fetchContactsGroup(@Query("org_code") String orgCode);

    /**
     * 姓名或id包含keyword的联系人
     */
    @GET("im/contacts/search.json")
    Observable<BaseResponse<List<ShortUserInfo>>> searchContacts(@Query("keyword") String keyword);
}
