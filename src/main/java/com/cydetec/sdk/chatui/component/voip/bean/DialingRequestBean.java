/*
 * Mutable data class. DialingResponseCmd writes callId and roomId into the controller's call after
 * the server accepts an outgoing call.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 一通语音通话的数据，也是通话指令携带的json：拨号时由发起方填写对方的显示信息和线路，
 * 其余指令只带callId；服务端拒绝时errno非0，error为原因
 */
public class DialingRequestBean {
    public String callId;
    public int roomId;
    /**
     * 主叫
     */
    public String fromUcid;
    /**
     * 被叫
     */
    public String toUcid;
    /**
     * 对方的名字和头像
     */
    public String name;
    public String avatar;
    public String hotlineId;
    public String extensionId;
    /**
     * 上报界面点击时：点击所在的页面、麦克风是否被拒绝
     */
    public String triggeredUri;
    /**
     * Boolean, not boolean, so it can stay null when not reported.
     */
    public Boolean micDenied;
    public int errno;
    public String error;
}
