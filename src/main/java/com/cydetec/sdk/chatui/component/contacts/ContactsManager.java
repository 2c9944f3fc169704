/*
 * Loads the contact book for an organisation through a single shared instance. A call first hands
 * back any result cached in memory for the same user and organisation, then starts the request on
 * an io thread and delivers its outcome on the main thread. A successful response replaces the
 * cached entry before onResponse runs; a non-zero errno, missing data or a thrown error goes to
 * onError and leaves the cache alone.
 */
package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactsInfo;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.net.api.ContactsApi;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 通讯录数据：先回调内存中缓存的上次结果（CACHE_LOADED），再向服务端请求，返回后更新缓存并回调onResponse
 */
public class ContactsManager {

    private static final ContactsManager INSTANCE = new ContactsManager();

    /**
     * 按当前用户和组织缓存
     */
    private final Map<String, ContactsInfo> mCache = new HashMap<>();

    public static ContactsManager getInstance() {
        return INSTANCE;
    }

    public Subscription fetchContactsGroupCacheFirst(String orgCode, final CallBackWithEventListener<ContactsInfo> callback) {
        // For user u1 and org A the key is u1/A; with no login the id is null and the key becomes
        // null/A.
        final String key = ConvUiHelper.getMyUserId() + "/" + orgCode;
        ContactsInfo cached;
        // The map is read here on the caller's thread and written on the main thread, so both
        // sides lock it.
        synchronized (mCache) {
            cached = mCache.get(key);
        }
        if (cached != null) {
            // The cached result is delivered synchronously, before the request is even built.
            callback.onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.CACHE_LOADED, cached);
        }
        // The returned Subscription lets the caller cancel the request; once unsubscribed, neither
        // onResponse nor onError is called.
        return IMNetManager.getInstance().createApi(ContactsApi.class).fetchContactsGroup(orgCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ContactsInfo>>() {
                    @Override
                    public void call(BaseResponse<ContactsInfo> response) {
                        if (response.errno != 0 || response.data == null) {
                            callback.onError(new IMException(response.error));
                            return;
                        }
                        synchronized (mCache) {
                            mCache.put(key, response.data);
                        }
                        callback.onResponse(response.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(new IMException(throwable));
                    }
                });
    }
}
