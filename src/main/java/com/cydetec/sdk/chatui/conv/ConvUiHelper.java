package com.cydetec.sdk.chatui.conv;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.param.IMParam;

public class ConvUiHelper {

    /**
     * 当前登录用户的id，未登录时为null
     */
    public static String getMyUserId() {
        IMParam param = IMManager.getInstance().getIMParam();
        return param == null ? null : param.ucid;
    }
}
