/*
 * Holds the live-status answer: a text and a VR page address.
 */
package com.cydetec.sdk.chatui.vr;

/**
 * 会话的VR带看直播：正在直播时有文案和VR页面地址
 */
public class VROnlineInfo {
    public String desc;
    public String vr_url;
}
