/*
 * Joins the voice room on the answering side once the caller has set it up.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 主叫建好了语音房间(774)：我接听后进入房间，开始通话
 */
public class SponsorExtablishCmd extends BaseCmd {

    public SponsorExtablishCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // Acts only in CONNECTING. false marks the answering side, while AcceptCmd enters with
        // true on the calling side.
        if (mController.isCurrentCall(call) && mController.getState() == CallStateController.STATE_CONNECTING) {
            mController.enterRoom(false);
            mController.setState(CallStateController.STATE_TALKING, null);
        }
    }
}
