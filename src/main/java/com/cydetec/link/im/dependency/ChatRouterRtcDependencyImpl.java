/*
 * Carries out the chat UI SDK's RTC interface by sending each call as a router call to a separate
 * im_rtc route. Boolean queries read the object the router returns and treat null as false. Each
 * SDK callback is wrapped in an IRouterCallback that passes errorMessage to onError when the
 * callback is non-null. initApp sends the init route first and then the IM parameters, serialized
 * as an RtcIMParam. Room creation and joining share one parameter layout: a business id of 2, an
 * app key of "im" and a JSON bizData that carries the callId.
 */
package com.cydetec.link.im.dependency;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.link.bean.RtcIMParam;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.param.IMParam;

import java.util.HashMap;

public class ChatRouterRtcDependencyImpl implements IChatRtcDependency {
    private static final String TAG = "ChatRouterRtcDependencyImpl";
    /**
     * Sent as "businessid" in both the create-room and join-room routes.
     */
    private static final int IM_BUSINESS_ID = 2;

    /**
     * Set by setRtcIMParam, but initApp overwrites it with IMManager's current parameters. Only
     * initApp reads it.
     */
    private IMParam mParam;

    @Override
    public boolean isIdleState() {
        Object result = Router.create("lianjiaatom://im_rtc/isIdleState").call();
        // The router result is unboxed as a boolean; a null result means not idle.
        return result != null ? (boolean) result : false;
    }

    @Override
    public void enableSpeaker(boolean bEnable) {
        Router.create("lianjiaatom://im_rtc/enableSpeaker").with("bEnable", bEnable).call();
    }

    @Override
    public boolean isSpeakerMode() {
        Object result = Router.create("lianjiaatom://im_rtc/isSpeakerMode").call();
        return result != null ? (boolean) result : false;
    }

    @Override
    public void enableMic(boolean bEnable) {
        Router.create("lianjiaatom://im_rtc/enableMic").with("bEnable", bEnable).call();
    }

    @Override
    public void getMicState(final LJRtcErrorCallback callback) {
        // The mic state is not returned; it arrives as the errorMessage of the routed callback.
        Router.create("lianjiaatom://im_rtc/getMicState").with("callback", new IRouterCallback() {
            @Override
            public void callback(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }).call();
    }

    @Override
    public void setRtcIMParam(IMParam param) {
        this.mParam = param;
    }

    @Override
    public void initApp(Context context) {
        Router.create("lianjiaatom://im_rtc/initApp1").with("context", context).call();

        // Replaces any value from setRtcIMParam. When IMManager has no parameters, the parameter
        // route is skipped and only the init route has been sent.
        this.mParam = IMManager.getInstance().getIMParam();
        if (mParam != null) {
            RtcIMParam param = new RtcIMParam(mParam.ucid, mParam.isDebugEnv, mParam.serverEnv, mParam.token,
                    mParam.appId, mParam.appKey, mParam.ua, mParam.deviceId);
            // The parameters go through the router as the bytes from RtcIMParam.object2byte, not
            // as the object.
            Router.create("lianjiaatom://im_rtc/setRtcIMParam")
                    .with("param", RtcIMParam.object2byte(param))
                    .call();
        }
    }

    @Override
    public void quitRoom(final LJRtcErrorCallback callback) {
        Router.create("lianjiaatom://im_rtc/quitRoom").with("callback", new IRouterCallback() {
            @Override
            public void callback(String errorMessage) {
                // onDestory runs before the caller is notified, whatever errorMessage holds.
                onDestory();
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }).call();
    }

    @Override
    public void onDestory() {
        Router.create("lianjiaatom://im_rtc/onDestory").call();
    }

    @Override
    public void setGlobalCallback(final LJRtcErrorCallback callback) {
        Router.create("lianjiaatom://im_rtc/setGlobalCallback").with("callback", new IRouterCallback() {
            @Override
            public void callback(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }).call();
    }

    @Override
    public void joinRoomWithIdentifier(String avlibVersion, final String identifier, final int roomId, final String callId,
                                       final LJRtcErrorCallback callback) {
        // bizData is a one-key JSON object; for callId "abc" it is {"callId":"abc"}.
        HashMap<String, String> data = new HashMap<>();
        data.put("callId", callId);
        String bizData = JsonUtil.toJson(data);

        // The identifier, roomId and avlibVersion are passed unchanged; the caller's callback only
        // ever sees the error string.
        Router.create("lianjiaatom://im_rtc/joinRoomWithIdentifier_v3")
                .with("avlib_version", avlibVersion)
                .with("identifier", identifier)
                .with("roomid", roomId)
                .with("businessid", IM_BUSINESS_ID)
                .with("bizAppKey", "im")
                .with("bizData", bizData)
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }).call();
    }

    @Override
    public void createRoomWithIdentifier(String avlibVersion, final String identifier, final int roomId, final String callId,
                                         final LJRtcErrorCallback callback) {
        Logg.i(TAG, "createRoomWithIdentifier...");

        HashMap<String, String> data = new HashMap<>();
        data.put("callId", callId);
        String bizData = JsonUtil.toJson(data);

        // Same parameters as joinRoomWithIdentifier, sent to the create-room route instead.
        Router.create("lianjiaatom://im_rtc/createRoomWithIdentifier_v3")
                .with("avlib_version", avlibVersion)
                .with("identifier", identifier)
                .with("roomid", roomId)
                .with("businessid", IM_BUSINESS_ID)
                .with("bizAppKey", "im")
                .with("bizData", bizData)
                .with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }).call();
    }

    @Override
    public String getAVLibVersion() {
        // A fixed library identifier, returned whatever the router side supports.
        return "tencent_trtc";
    }
}
