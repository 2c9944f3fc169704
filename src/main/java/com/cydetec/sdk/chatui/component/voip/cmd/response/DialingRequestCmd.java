/*
 * Handles an incoming call offer.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 来电(768)：空闲时响铃并打开通话页面，回复已响铃；通话中回复忙线，当前通话不变
 */
public class DialingRequestCmd extends BaseCmd {

    public DialingRequestCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // While busy, the new call gets a busy reply and is never started, so the call in progress
        // keeps its state.
        if (mController.isBusyState()) {
            reply(CallStateController.CMD_BUSY, call);
            return;
        }
        // Started in RINGING first. DialingTerminateCmd later acts on this call only in that
        // state.
        mController.startCall(call, CallStateController.STATE_RINGING);
        reply(CallStateController.CMD_DIALING_ACK, call);
    }
}
