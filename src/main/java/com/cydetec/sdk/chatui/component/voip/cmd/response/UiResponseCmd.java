/*
 * Handles the server's answer to a reported UI click: when the answer carries an error text it is
 * shown as a toast; otherwise nothing happens and no call state changes.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.util.ToastUtil;

/**
 * 服务端对界面点击上报的应答(782)：有原因时提示
 */
public class UiResponseCmd extends BaseCmd {

    public UiResponseCmd(CallStateController controller) {
        super(controller);
    }

    @Override
    protected void onAction(Context context, DialingRequestBean call) {
        if (!TextUtils.isEmpty(call.error)) {
            ToastUtil.toast(context, call.error);
        }
    }
}
