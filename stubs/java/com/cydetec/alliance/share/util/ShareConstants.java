package com.cydetec.alliance.share.util;

/**
 * Stand-in for the maker's share library (not here): the channels and kinds of a share.
 */
public class ShareConstants {

    public enum ShareChannel {
        SHARE_WEIXIN(1, "微信"),
        SHARE_WEIXIN_CIRCLE(2, "朋友圈"),
        SHARE_SMS(3, "短信");

        public final int id;
        public final String name;

        ShareChannel(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public enum ShareType {
        SHARE_TYPE_WEBPAGE
    }
}
