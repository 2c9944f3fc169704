/*
 * Holds the phrase list and the edit permission, and each item pairs an id with its phrase text.
 */
package com.cydetec.sdk.chatui.conv.chat;

import java.util.List;

/**
 * 常用语列表，以及当前用户能否修改常用语
 */
public class UsefulExpressionInfo {
    public List<UsefulExpressionItem> voList;
    public boolean allowEdit;

    public static class UsefulExpressionItem {
        public String id;
        public String phrase;
    }
}
