/*
 * Immutable event carrying a message and its compression state code, both fixed at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 发送视频前的压缩进度：state 1 开始压缩，3 压缩结束
 */
public class VideoCompressionEvent {
    public final Msg msg;
    public final int state;

    public VideoCompressionEvent(Msg msg, int state) {
        this.msg = msg;
        this.state = state;
    }
}
