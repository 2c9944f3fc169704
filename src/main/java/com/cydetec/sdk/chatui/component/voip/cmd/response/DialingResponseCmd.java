/*
 * Completes the setup of my outgoing call from the server's answer, or ends the call when the
 * server refuses it.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 服务端对我发起的通话的应答(769)：给出callId和房间，或拒绝的原因
 */
public class DialingResponseCmd extends BaseCmd {

    public DialingResponseCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        DialingRequestBean current = mController.getCall();
        // Acts only while dialing and before a callId is known, so only the first answer counts.
        // isCurrentCall is not used because the local call has no callId yet.
        if (mController.getState() != CallStateController.STATE_DIALING || current.callId != null) {
            return;
        }
        if (call.errno != 0) {
            mController.endCall(call.error);
            return;
        }
        // Updates the controller's call object in place rather than replacing it.
        current.callId = call.callId;
        current.roomId = call.roomId;
    }
}
