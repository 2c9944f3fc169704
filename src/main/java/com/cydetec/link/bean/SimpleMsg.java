/*
 * Plain message holder of an int type and a string payload.
 */
package com.cydetec.link.bean;

public class SimpleMsg {
    public int msgType;
    public String msgPayload;
}
