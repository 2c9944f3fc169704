/*
 * Ends the current call with the hung-up message when the other side hangs up.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 对方挂断了(775)
 */
public class HangUpCmd extends BaseCmd {

    public HangUpCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // There is no state check, so the call ends whether dialing, ringing, connecting or
        // talking, as long as it matches.
        if (mController.isCurrentCall(call)) {
            mController.endCall(mController.getString(R.string.chatui_voip_hung_up));
        }
    }
}
