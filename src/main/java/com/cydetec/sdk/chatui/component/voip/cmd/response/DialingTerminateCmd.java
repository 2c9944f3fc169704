/*
 * Ends an incoming call that the caller cancelled while it was still ringing here.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 主叫在我接听前取消了(771)
 */
public class DialingTerminateCmd extends BaseCmd {

    public DialingTerminateCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        if (mController.isCurrentCall(call) && mController.getState() == CallStateController.STATE_RINGING) {
            mController.endCall(mController.getString(R.string.chatui_voip_canceled));
        }
    }
}
