/*
 * Plain data holder for a top bar notice. action_time is in milliseconds but lasting_sec is in
 * seconds, so convert before combining them.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 长连接推送(cmd 0x103, MessagePack)的顶部提示：action 1显示、2关闭；action_time为服务端发出的时间(毫秒)，
 * lasting_sec为显示的秒数
 */
public class TopBarNoticeBean {
    public long conv_id;
    public long action_time;
    public int action;
    public int businessType;
    public int jumpType;
    public int uiType;
    public int styleType;
    public String url;
    public String desc;
    public String iconUrl;
    public int lasting_sec;
}
