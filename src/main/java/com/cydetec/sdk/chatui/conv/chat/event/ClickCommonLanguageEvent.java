/*
 * An immutable event that holds only the phrase text, not the phrase id.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 把一条常用语放入输入框
 */
public class ClickCommonLanguageEvent {
    public final String phrase;

    public ClickCommonLanguageEvent(String phrase) {
        this.phrase = phrase;
    }
}
