/*
 * Reuses the incoming-call handling for a queried call, so busy replies and ringing work the same
 * way.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;

/**
 * 来电查询的结果(780)：来电还在呼叫（有callId）时同来电一样响铃
 */
public class QueryResponseCmd extends DialingRequestCmd {

    public QueryResponseCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        // An empty callId means no call is waiting, so nothing starts and no reply is sent.
        if (!TextUtils.isEmpty(call.callId)) {
            super.onAction(context, call);
        }
    }
}
