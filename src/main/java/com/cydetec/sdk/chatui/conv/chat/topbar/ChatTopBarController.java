/*
 * Chooses what the chat screen's top bar shows for the current conversation and keeps it in step
 * with network state, server replies and pushed notices. setConvBean and the connectivity callback
 * both go through onConnectivityChange, which either shows the no-network bar or hides the bar and
 * starts the VR check. That check reads local messages, then asks the VR live-status API or falls
 * back to the regular top-bar query. Pushed notices can show a bar directly, and a delayed Handler
 * message re-runs queryTopBarInfo when a notice's lasting time ends.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.bean.TopBarNoticeBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.net.api.ChatConvTopBarApi;
import com.cydetec.sdk.chatui.net.response.ChatConvTopBarInfo;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.TopBarLayout;
import com.cydetec.sdk.chatui.vr.VRApi;
import com.cydetec.sdk.chatui.vr.VROnlineInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 顶部轮播接口
 * 用来专门对轮播接口的数据分发
 */
public class ChatTopBarController implements IChatTopBarController, NoticeListener, MarsPushDataListener {
    private static final String TAG = "ChatTopBarController";

    //默认值
    public static final int BUSINESSID_NO_NET = -1;//无网络
    /**
     * Sent as the business id string "3" both to updateVRTopBarView and to the VR bar's click
     * analytics.
     */
    public static final int BUSINESSID_VR = 3;//VR看房

    private final Context mContext;
    private final TopBarLayout mTopBarLayout;
    protected ConnectivityChangeReceiverManager.ConnectivityChangeCallback mConnectivityChangeCallback;
    /**
     * Conversation the bar belongs to; it is null until setConvBean, and queryTopBarInfo,
     * queryVRLookupStatus and onVRNoticeArrived return early while it is null.
     */
    private ConvBean mConvBean;
    /**
     * Last value from the connectivity callback; it starts false, so a setConvBean before any
     * report treats the network as available and starts the VR check.
     */
    private boolean isNoConnectivity = false;
    /**
     * Acts as the expiry timer for pushed bars: any message it gets re-runs queryTopBarInfo
     * whatever its content. Every path that schedules a message first removes all pending ones, so
     * at most one expiry is ever waiting.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // queryTopBarInfo hides the bar first, so an expired pushed notice is replaced by the
            // server's current bar, or stays hidden if the server gives none.
            queryTopBarInfo();
        }
    };
    /**
     * 300000 ms. A pushed notice whose action_time is 400000 ms before now is dropped, and one
     * that is 200000 ms old is shown.
     */
    private final static int MAX_MARS_DELAY = 1000 * 60 * 5; //5分钟

    /**
     * Marks the int values handleClick accepts as businessType; with SOURCE retention this is only
     * a lint check, so other ints still compile and reach the switch, where they do nothing.
     */
    @IntDef({BusinessType_IMSDK, BusinessType_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BusinessType {
    }

    /**
     * In handleClick an IMSDK click only records analytics, while an OTHER click also passes the
     * scheme to SchemeUtil.parseOther.
     */
    public static final int BusinessType_IMSDK = 1;
    public static final int BusinessType_OTHER = 2;

    /**
     * These values go to click analytics and to SchemeUtil.parseOther; the VR bar always reports
     * JumpType_Native.
     */
    @IntDef({JumpType_CommonWeb, JumpType_VrWeb, JumpType_Native, JumpType_Collapsible})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JumpType {
    }

    public static final int JumpType_CommonWeb = 1;
    public static final int JumpType_VrWeb = 2;
    public static final int JumpType_Native = 3; //app内部跳转
    public static final int JumpType_Collapsible = 4; //可收起


    /**
     * Every request subscription is added here, so unregisterConnectivityChangeReceiver can cancel
     * all outstanding queries in one call.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public ChatTopBarController(@NonNull Context mContext, @NonNull TopBarLayout mTopBarLayout) {
        this.mContext = mContext;
        this.mTopBarLayout = mTopBarLayout;
    }

    /**
     * Re-runs the connectivity handling with the last known state, so a new conversation at once
     * gets either the no-network bar or a fresh lookup.
     */
    @Override
    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
        onConnectivityChange(isNoConnectivity);
    }

    @Override
    public void registerConnectivityChangeReceiver() {
        // Removing the earlier callback first means a second call to this method still leaves only
        // one connectivity callback with the manager.
        if (mConnectivityChangeCallback != null) {
            ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(mConnectivityChangeCallback);
            mConnectivityChangeCallback = null;
        }
        IM.getInstance().registerNoticeListener(this);
        IM.getInstance().registerMarsPushDataListener(this);
        mConnectivityChangeCallback = new ConnectivityChangeReceiverManager.ConnectivityChangeCallback() {
            @Override
            public void connectivityChanged(boolean nc) {
                // The flag is stored before reacting, so a later setConvBean uses the current
                // state.
                isNoConnectivity = nc;
                Logg.i(TAG, "connectivityChange, isNoConnectivity: " + nc);
                onConnectivityChange(nc);
            }
        };
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(mConnectivityChangeCallback);
    }

    @Override
    public void unregisterConnectivityChangeReceiver() {
        //反注册监听器
        IM.getInstance().unregisterNoticeListener(this);
        IM.getInstance().unregisterMarsPushDataListener(this);
        //清除所有消息
        myHandler.removeCallbacksAndMessages(null);
        // The Handler was cleared just before this, so a pending expiry cannot start a new query
        // after the page has been left.
        if (mConnectivityChangeCallback != null) {
            ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(mConnectivityChangeCallback);
            mConnectivityChangeCallback = null;
        }
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onVRNoticeArrived(final VRNoticeBean vrNoticeBean) {
        //已经离开页面,不处理任务
        if (vrNoticeBean == null || mConvBean == null) {
            return;
        }
        // Only notices for the conversation on screen count, and even then nothing from the notice
        // is shown; it restarts the whole VR-first lookup.
        if (vrNoticeBean.conv_id != (mConvBean.convId))
            return;
        queryVRLookupStatus();
    }

    @Override
    public void onMarsPushDataArrived(MarsPushData marsPushData) {
        // Only pushes whose cmdId is 0x103 are handled; the payload is parsed by MsgPackParseUtil
        // into a TopBarNoticeBean and must match the current conversation.
        if (marsPushData.cmdId == 0x103) {
            TopBarNoticeBean topBarNoticeBean = new TopBarNoticeBean();
            topBarNoticeBean = MsgPackParseUtil.parseMsgPack(marsPushData.data, topBarNoticeBean);
            if (topBarNoticeBean.conv_id != mConvBean.convId) {
                return;
            }
            //超过生存时间 不显示
            if ((System.currentTimeMillis() - topBarNoticeBean.action_time) > MAX_MARS_DELAY) {
                Logg.i(TAG, "onMarsPushDataArrived, but msg is timeout:" + topBarNoticeBean.desc);
                return;
            }
            // Action 1 shows the pushed notice as it is; action 2 cancels the timer and asks the
            // server for the current bar; any other action is ignored.
            switch (topBarNoticeBean.action) {
                case 1: //显示
                    final int businessType = topBarNoticeBean.businessType;
                    final int jumpType = topBarNoticeBean.jumpType;
                    final String scheme = topBarNoticeBean.url;
                    final String content = topBarNoticeBean.desc;

                    View.OnClickListener clickListener = null;
                    // A click listener exists only when the url is not blank, and the clickable
                    // flag passed to update uses the same test, so a notice with no url is shown
                    // but does nothing when tapped.
                    if (!StringUtil.isBlanks(topBarNoticeBean.url)) {
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When the analytics bridge returns 1 the click is treated as
                                // consumed and no jump happens.
                                if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                                    return;
                                // Pushed notices pass null as businessId, so their click analytics
                                // carry no id.
                                handleClick(businessType, jumpType, scheme, content, null);
                            }
                        };

                    }
                    mTopBarLayout.update(topBarNoticeBean.uiType,
                            topBarNoticeBean.styleType,
                            topBarNoticeBean.desc,
                            topBarNoticeBean.iconUrl,
                            false,
                            !StringUtil.isBlanks(topBarNoticeBean.url),
                            null,
                            mConvBean.convId,
                            topBarNoticeBean.url,
                            clickListener);

                    //清除本地的timeout消息
                    myHandler.removeCallbacksAndMessages(null);
                    //设置本地开启message,关闭topbar
                    if (topBarNoticeBean.lasting_sec > 0) {
                        // lasting_sec is turned into milliseconds, so 30 becomes a 30000 ms delay
                        // before the bar is re-queried; with zero or less no timer is set and the
                        // bar stays until another event replaces it.
                        Message milestoneMessage = Message.obtain();
                        myHandler.sendMessageDelayed(milestoneMessage, topBarNoticeBean.lasting_sec * 1000);
                    }
                    break;
                case 2: //关闭
                    //需要重置状态
                    myHandler.removeCallbacksAndMessages(null);
                    // Hides the pushed bar and shows the server's bar, if any.
                    queryTopBarInfo();
                    break;
            }
        }
    }

    private void onConnectivityChange(boolean noConnectivity) {
        // When offline, the no-network bar replaces whatever is shown and any expiry timer is
        // cancelled, so it cannot hide that bar. When back online, the bar is hidden, the timer is
        // cancelled and the lookup starts again from the VR check.
        if (noConnectivity) {
            if (mTopBarLayout != null) {
                mTopBarLayout.updateNoConnectivityTopBar();
            }
            myHandler.removeCallbacksAndMessages(null);
        } else {
            //恢复之前状态
            //隐藏掉现在的topbar,重新发送请求
            mTopBarLayout.hide();
            myHandler.removeCallbacksAndMessages(null);
            // The VR check needs a conversation; before setConvBean, coming back online only hides
            // the bar.
            if (mConvBean != null) {
                queryVRLookupStatus();
            }
        }
    }

    private void queryTopBarInfo() {
        // The VR lookup reaches this only after it has already checked mConvBean, but the push and
        // timer paths have not, so the check is repeated here.
        if (mTopBarLayout == null || mConvBean == null) {
            return;
        }
        // Hiding before the request means that any failed, erroneous or empty reply leaves no bar
        // on screen rather than a stale one.
        mTopBarLayout.hide();
        myHandler.removeCallbacksAndMessages(null);
        ChatConvTopBarApi topbarApi = IMNetManager.getInstance().createApi(ChatConvTopBarApi.class);
        // The request runs on the IM executor and the reply comes back on the main thread, so the
        // view is only touched on the UI thread.
        mCompositeSubscription.add(topbarApi.queryTopbarInfo(mConvBean.convId).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatConvTopBarInfo>>() {
                               @Override
                               public void call(final BaseResponse<ChatConvTopBarInfo> response) {
                                   // Each early return leaves the bar hidden, since it was hidden
                                   // before the request went out.
                                   if (response == null) {
                                       return;
                                   }

                                   //后台接口异常 不处理任何topbar展示
                                   if (response.errno != 0) {
                                       return;
                                   }
                                   //数据为空 不处理
                                   if (response.data == null) {
                                       return;
                                   }
                                   //后台不给文案 则不显示 不处理
                                   if (TextUtils.isEmpty(response.data.desc)) {
                                       return;
                                   }

                                   //根据scheme判断是否给予点击
                                   View.OnClickListener clickListener = null;
                                   // As with pushed notices, tapping works only with a non-blank
                                   // scheme, and the clickable flag below is computed the same
                                   // way.
                                   if (!StringUtil.isBlanks(response.data.scheme)) {
                                       final int businessType = response.data.businessType;
                                       final int jumpType = response.data.jumpType;
                                       final String scheme = response.data.scheme;
                                       clickListener = new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                                                   return;
                                               // Regular bars send businessId as a string, so a
                                               // businessId of 7 reaches analytics as "7".
                                               handleClick(businessType, jumpType, scheme,
                                                       response.data.desc, String.valueOf(response.data.businessId));
                                           }
                                       };

                                   }

                                   mTopBarLayout.update(response.data.uiType,
                                           response.data.styleType,
                                           response.data.desc,
                                           response.data.iconUrl,
                                           false,
                                           !StringUtil.isBlanks(response.data.scheme),
                                           String.valueOf(response.data.businessId),
                                           mConvBean.convId,
                                           response.data.scheme,
                                           clickListener);

                                   //清除timeout timer
                                   myHandler.removeCallbacksAndMessages(null);
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logg.e(TAG, "topbarApi error", e);
                    }
                }));
    }

    private void handleClick(@BusinessType int businessType, @JumpType int jumpType, String scheme, String desc, String businessId) {
        // A blank scheme records nothing at all, not even the analytics event.
        if (StringUtil.isBlanks(scheme))
            return;
        // Analytics is recorded before the switch, so it is logged for both business types and
        // also for values outside the two.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mConvBean.convId, jumpType, businessId, scheme, desc);
        switch (businessType) {
            case BusinessType_IMSDK: //内部sdk
                break;
            case BusinessType_OTHER: { //跳转业务代码
                SchemeUtil.parseOther(mContext, jumpType, scheme);
                break;
            }
        }
    }

    /**
     * 查询本地VR消息: 有则查询VR直播状态, 无则查询普通topbar
     */
    private void queryVRLookupStatus() {
        if (mConvBean == null) {
            return;
        }
        // Only conversations whose convType is 1 go on; for any other type a reconnect or a VR
        // notice just leaves the bar hidden, because the regular query is not reached from here.
        if (mConvBean.convType != 1) {
            return;
        }
        // An empty local result or an error falls back to the regular bar, and any non-empty
        // result moves on to the VR live-status request.
        mCompositeSubscription.add(IM.getInstance().queryLocalConvMsgs(mConvBean.convId, 2, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> response) {
                if (CollectionUtil.isEmpty(response)) {
                    queryTopBarInfo();
                } else {
                    // Passes the conversation held at the time the reply arrives, which the VR
                    // request and its click handler then keep.
                    notifyVRTopBar(mConvBean);
                }
            }

            @Override
            public void onError(IMException e) {
                queryTopBarInfo();
            }
        }));
    }

    /**
     * Every failure path here falls back to queryTopBarInfo, so a failed VR check still allows
     * the regular bar to appear.
     */
    private void notifyVRTopBar(final ConvBean convBean) {
        // Runs on the IM executor with the reply on the main thread, like the regular bar query.
        VRApi api = IMNetManager.getInstance().createApi(VRApi.class);
        mCompositeSubscription.add(api.queryVRLiveStatus(convBean.convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VROnlineInfo>>() {
                               @Override
                               public void call(BaseResponse<VROnlineInfo> response) {
                                   if (response == null) {
                                       queryTopBarInfo();
                                       return;
                                   }
                                   if (response.errno != 0) {
                                       queryTopBarInfo();
                                       return;
                                   }
                                   if (response.data == null) {
                                       queryTopBarInfo();
                                       return;
                                   }
                                   // A live VR reply first clears any expiry timer and the current
                                   // bar, so the VR bar is never hidden by a timer scheduled
                                   // earlier.
                                   myHandler.removeCallbacksAndMessages(null);
                                   mTopBarLayout.hide();
                                   final VROnlineInfo vrOnlineInfo = response.data;
                                   // Both vr_url and desc must be non-empty; if either is missing
                                   // the regular query runs instead.
                                   if (!TextUtils.isEmpty(vrOnlineInfo.vr_url)
                                           && !TextUtils.isEmpty(vrOnlineInfo.desc)) {
                                       mTopBarLayout.updateVRTopBarView(vrOnlineInfo.desc,
                                               String.valueOf(BUSINESSID_VR),
                                               convBean.convId,
                                               vrOnlineInfo.vr_url,
                                               new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // When the analytics bridge returns 1 the click is
                                                       // treated as consumed and the VR page is not opened.
                                                       if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                                                           return;
                                                       // The VR bar does not use handleClick: it always
                                                       // reports JumpType_Native with BUSINESSID_VR and
                                                       // opens vr_url through jumpToVRWebActivity.
                                                       ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(convBean.convId,
                                                               JumpType_Native,
                                                               String.valueOf(BUSINESSID_VR),
                                                               vrOnlineInfo.vr_url,
                                                               vrOnlineInfo.desc);
                                                       ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(mContext, vrOnlineInfo.vr_url);
                                                   }
                                               });
                                       //清除timeout timer
                                       myHandler.removeCallbacksAndMessages(null);
                                   } else {
                                       queryTopBarInfo();
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logg.e(TAG, "queryVRLookupStatus error", e);
                        // The VR request error is logged, then the regular bar is tried so the
                        // page still gets a top bar.
                        queryTopBarInfo();
                    }
                }));
    }
}
