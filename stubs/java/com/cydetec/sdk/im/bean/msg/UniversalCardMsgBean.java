package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a dynamic universal card (type 330): the scheme
 * its data is fetched by, and the fetched card (UniversalCardBean JSON), empty until then.
 */
public class UniversalCardMsgBean {
    public String scheme;
    public String cardData;
}
