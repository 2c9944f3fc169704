package com.cydetec.sdk.chatui.util;

import java.util.regex.Pattern;

/**
 * 聊天文本中识别电话号码和网址的正则：带http://或https://的网址，以www.开头的网址按http打开，
 * 其他不带协议、以常见顶级域名结尾的域名按https打开
 */
public class CommonPatterns {

    /**
     * Tail: an optional port, then an optional path, query or fragment that starts with /, ? or #.
     */
    private static final String URL_TAIL = "(?::\\d+)?(?:[/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?";
    private static final String HOST = "[A-Za-z0-9\\-]+(?:\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}";

    /**
     * 手机号、带区号的固话和400电话
     */
    public static final Pattern CHINESE_PHONE_NUMBER =
            Pattern.compile("(?<!\\d)(?:1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4})(?!\\d)");

    public static final Pattern WEB_URL_HTTP = Pattern.compile("http://" + HOST + URL_TAIL);

    public static final Pattern WEB_URL_HTTPS = Pattern.compile("https://" + HOST + URL_TAIL);

    public static final Pattern AUTOLINK_WEB_URL_HTTP = Pattern.compile("(?<![\\w./:@-])www\\." + HOST + URL_TAIL);

    public static final Pattern AUTOLINK_WEB_URL_HTTPS = Pattern.compile(
            "(?<![\\w./:@-])(?!www\\.)[A-Za-z0-9\\-]+(?:\\.[A-Za-z0-9\\-]+)*\\.(?:com|cn|net|org)(?![\\w-])" + URL_TAIL);
}
