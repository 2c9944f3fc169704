/*
 * Immutable event; convId names the conversation that was opened.
 */
package com.cydetec.sdk.chatui.component.option.event;

/**
 * 打开了会话，关闭强提醒弹窗
 */
public class CloseSRPromtActivityEvent {
    public final long convId;

    public CloseSRPromtActivityEvent(long convId) {
        this.convId = convId;
    }
}
