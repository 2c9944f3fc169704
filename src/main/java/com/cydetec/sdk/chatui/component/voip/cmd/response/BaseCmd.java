/*
 * Base for handlers of pushed call commands. action decodes the payload bytes as UTF-8 JSON into a
 * DialingRequestBean and passes it to the subclass. The subclass checks it against the
 * controller's current call and state before acting. Replies go back through the controller's
 * sendCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.mars.MarsPushData;

import java.nio.charset.StandardCharsets;

/**
 * 服务端推来的一种通话指令：数据是通话的json，交给子类按通话状态处理
 */
public abstract class BaseCmd {
    private static final String TAG = "BaseCmd";

    protected final CallStateController mController;

    public BaseCmd(CallStateController controller) {
        mController = controller;
    }

    public void action(Context context, MarsPushData data) {
        DialingRequestBean call = data.data == null ? null
                : JsonUtil.fromJson(new String(data.data, StandardCharsets.UTF_8), DialingRequestBean.class);
        // Missing bytes or a null parse result are logged with the command id and dropped, so
        // subclasses never see a null call.
        if (call == null) {
            Logg.w(TAG, "cmd " + data.cmdId + " without call data");
            return;
        }
        onAction(context, call);
    }

    protected abstract void onAction(Context context, DialingRequestBean call);

    /**
     * 回复服务端：只带这通通话的callId
     */
    protected void reply(int cmdId, DialingRequestBean call) {
        // A new bean is built, so none of the incoming fields except callId are echoed back.
        DialingRequestBean data = new DialingRequestBean();
        data.callId = call.callId;
        mController.sendCmd(cmdId, data);
    }
}
