/*
 * Plain data holder for the banner that the topbar endpoint returns, with public fields and no
 * logic.
 */
package com.cydetec.sdk.chatui.net.response;

/**
 * 会话的顶部提示条：文案、图标、点击的scheme，业务类型、跳转类型和样式
 */
public class ChatConvTopBarInfo {
    public String desc;
    public String scheme;
    public String iconUrl;
    public int businessType;
    public int jumpType;
    public int uiType;
    public int styleType;
    public int businessId;
}
