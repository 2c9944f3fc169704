/*
 * Ends my outgoing call with the busy message when the callee is already on another call.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 对方忙线(776)
 */
public class BusyCmd extends BaseCmd {

    public BusyCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        if (mController.isCurrentCall(call) && mController.getState() == CallStateController.STATE_DIALING) {
            mController.endCall(mController.getString(R.string.chatui_voip_busy));
        }
    }
}
