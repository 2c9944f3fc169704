/*
 * Handles the callee's acceptance on the calling side.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 对方接听了我发起的通话(772)：建好语音房间，通知对方进入(774)，开始通话
 */
public class AcceptCmd extends BaseCmd {

    public AcceptCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // Acts only for the call in progress and only while still dialing, so a late or repeated
        // accept is ignored.
        if (mController.isCurrentCall(call) && mController.getState() == CallStateController.STATE_DIALING) {
            // true is used on the calling side; SponsorExtablishCmd enters with false on the
            // answering side. The room is entered before the callee is told to join.
            mController.enterRoom(true);
            reply(CallStateController.CMD_SPONSOR_EXTABLISH, call);
            mController.setState(CallStateController.STATE_TALKING, null);
        }
    }
}
