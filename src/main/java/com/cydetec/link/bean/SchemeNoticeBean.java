package com.cydetec.link.bean;

/**
 * The scheme stays null when the notice carries none.
 */
public class SchemeNoticeBean {
    public String scheme;//	否	string	点击通知跳转url
}
