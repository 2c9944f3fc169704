package com.cydetec.sdk.im.bean.msg;

import java.util.Map;

/**
 * Stand-in for the IM SDK (not here): a message's attributes, its business source values;
 * isBizForcibleReplace set means they replace the conversation's own.
 */
public class MsgAttrBean {
    public Map<String, String> biz_src;
    public Object isBizForcibleReplace;

    public MsgAttrBean(Map<String, String> bizSrc) {
        biz_src = bizSrc;
    }
}
