/*
 * Contract for the voice call manager that CallMgr implements and hands out from getInstance:
 * setup and teardown, call control, audio control and state queries.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

public interface ICallManager {

    /**
     * Sets up the manager with a Context; CallMgr returns 0 from it and needs it before most other
     * calls.
     */
    int init(Context context);

    void release();

    void makeCall(DialingRequestBean bean, String agentId);

    void receiveCallFromPush(String agentId, String hotlineId, String extensionId);

    void cancelCall();

    void acceptCall();

    void rejectCall();

    void endCall();

    void enableSpeaker(boolean enable);

    boolean isSpeakerMode();

    void enableMic(boolean enable);

    void getMicState(IChatRtcDependency.LJRtcErrorCallback errorCallback);

    void uploadUiClick(Context context, String agentId, String hotlineId, String extension, String triggeredUri, boolean isMicDenied);

    boolean isBusyState();

    void setVrScreenPrompt(boolean isVrScreenPrompt);

    void logout();
}
