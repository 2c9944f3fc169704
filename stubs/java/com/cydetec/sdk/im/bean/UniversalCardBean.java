package com.cydetec.sdk.im.bean;

import com.google.gson.JsonObject;

/**
 * Stand-in for the IM SDK (not here): a universal card, the content of type 331 and the fetched
 * data of type 330. templateType (1 to 10) picks the layout its uiModel fills; showInMiddle puts
 * it in the middle of the chat rather than on the sender's side; a collapsed card shows only
 * collapseText.
 */
public class UniversalCardBean {
    public String cardID;
    public int templateType;
    public boolean showInMiddle;
    public JsonObject uiModel;
    public String action;
    public boolean collapse;
    public String collapseText;
    public long expiresTime;
    public int forwardable;
    public int withdraw;
    public String nativeScheme;
    public String webScheme;
    public boolean isNotifyItemChangedData;
}
