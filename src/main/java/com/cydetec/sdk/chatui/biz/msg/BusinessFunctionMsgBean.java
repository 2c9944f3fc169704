/*
 * Carries a business function message whose payload is kept as JSON text.
 */
package com.cydetec.sdk.chatui.biz.msg;

/**
 * 业务功能消息Bean：业务数据是data中的json，由各业务自己解析
 */
public class BusinessFunctionMsgBean {
    public String data;
}
