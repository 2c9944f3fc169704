/*
 * Immutable carrier for a conversation draft change; status and draft are fixed at construction.
 */
package com.cydetec.sdk.chatui.conv.event;

import com.cydetec.sdk.im.bean.DraftBean;

/**
 * 会话草稿变化：2删除，3设置
 */
public class DraftUpdateEvent {
    public final int status;
    public final DraftBean draftBean;

    public DraftUpdateEvent(int status, DraftBean draftBean) {
        this.status = status;
        this.draftBean = draftBean;
    }
}
