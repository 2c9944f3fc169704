package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of an amplify card (type 127).
 */
public class AmplifyCardMsgBean {
    public String title;
    public String content;
}
