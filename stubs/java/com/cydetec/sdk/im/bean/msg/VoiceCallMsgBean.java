package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a voice-call record (type 126). status 0 the call
 * took place (duration in seconds), 1 cancelled by the caller, 2 rejected, 3 not answered, 4 busy.
 */
public class VoiceCallMsgBean {
    public int status;
    public int duration;
}
