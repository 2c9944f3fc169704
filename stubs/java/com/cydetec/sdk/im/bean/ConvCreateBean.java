package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK (not here): the answer of createConv.
 */
public class ConvCreateBean {
    public ConvBean data;
}
