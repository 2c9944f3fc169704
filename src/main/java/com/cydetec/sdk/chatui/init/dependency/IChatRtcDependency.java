/*
 * Wraps the voice call engine for the chat SDK: mic and speaker switches, room create, join and
 * quit, and app setup. Asynchronous calls report failures through LJRtcErrorCallback with a
 * message.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;

import com.cydetec.sdk.im.param.IMParam;

/**
 * 语音通话引擎依赖项
 */
public interface IChatRtcDependency {

    boolean isIdleState();

    void enableSpeaker(boolean bEnable);

    boolean isSpeakerMode();

    void enableMic(boolean bEnable);

    void getMicState(LJRtcErrorCallback callback);

    void setRtcIMParam(IMParam param);

    void initApp(Context context);

    void quitRoom(LJRtcErrorCallback callback);

    void onDestory();

    void setGlobalCallback(LJRtcErrorCallback callback);

    void joinRoomWithIdentifier(String avlibVersion, String identifier, int roomId, String callId, LJRtcErrorCallback callback);

    void createRoomWithIdentifier(String avlibVersion, String identifier, int roomId, String callId, LJRtcErrorCallback callback);

    String getAVLibVersion();

    /**
     * Carries only an error message string; there is no success callback.
     */
    interface LJRtcErrorCallback {
        void onError(String errorMessage);
    }
}
