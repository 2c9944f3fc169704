package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Stand-in for the IM SDK (not here): content of a smart-assistant notice (type 804): a header
 * (icon, label, tail), the answers to a question of the given type, and a tips line.
 */
public class SmartAssistantNoticeMsgBean {
    public String icon;
    public String label;
    public String tail;
    public String tips;
    public long msg_id;
    public String type;
    public List<AnswerInfo> answer;

    /**
     * One answer: type -1 is text (payload the text), -2 an image (payload ImageMsgBean JSON).
     */
    public static class AnswerInfo {
        public int type;
        public String payload;
        public String id;
    }
}
