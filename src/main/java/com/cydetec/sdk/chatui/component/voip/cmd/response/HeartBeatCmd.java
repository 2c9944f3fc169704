/*
 * Answers the server's heartbeat for the call in progress.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 服务端的心跳(777)：通话还在时回复
 */
public class HeartBeatCmd extends BaseCmd {

    public HeartBeatCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        if (mController.isCurrentCall(call)) {
            // Replies with the heartbeat command id. Heartbeats for any other call get no answer.
            reply(CallStateController.CMD_HEART_BEAT, call);
        }
    }
}
