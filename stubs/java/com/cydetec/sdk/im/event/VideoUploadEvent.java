package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Stand-in for the IM SDK (not here): progress of a video message's upload. state 1 start,
 * 2 progress (percent 0..100), 3 end.
 */
public class VideoUploadEvent {
    public final Msg msg;
    public final int state;
    public final int percent;

    public VideoUploadEvent(Msg msg, int state, int percent) {
        this.msg = msg;
        this.state = state;
        this.percent = percent;
    }
}
