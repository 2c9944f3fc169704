/*
 * Event object that carries one IMPushInfo in a public mutable field set by its constructor.
 */
package com.cydetec.plugin.linkim.event;

import com.cydetec.sdk.im.bean.IMPushInfo;

public class IMPushInfoEvent {
    public IMPushInfo imPushInfo;

    public IMPushInfoEvent(IMPushInfo imPushInfo) {
        this.imPushInfo = imPushInfo;
    }
}
