/*
 * Ends the current call with the interrupted message when the heartbeat fails.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 心跳异常(778)：与对方的连接断了，通话结束
 */
public class HeartBeatExceptionCmd extends BaseCmd {

    public HeartBeatExceptionCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // Any state counts and only the call must match, so a notice for an old call is ignored.
        if (mController.isCurrentCall(call)) {
            mController.endCall(mController.getString(R.string.chatui_voip_interrupted));
        }
    }
}
