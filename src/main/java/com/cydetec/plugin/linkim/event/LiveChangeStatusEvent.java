/*
 * liveChangeStatus is expected to be LIVE_ENTER (0) or LIVE_QUIT (1), though any int is accepted.
 */
package com.cydetec.plugin.linkim.event;

public class LiveChangeStatusEvent {

    public static final int LIVE_ENTER = 0;
    public static final int LIVE_QUIT = 1;

    public int liveChangeStatus;

    public LiveChangeStatusEvent(int liveChangeStatus) {
        this.liveChangeStatus = liveChangeStatus;
    }
}
