/*
 * Groups a push title and description with its IMPushInfo payload. All three are stored unchanged
 * without null checks.
 */
package com.cydetec.plugin.linkim.event;

import com.cydetec.sdk.im.bean.IMPushInfo;

public class IMPushEvent {

    public String title;
    public String desc;
    public IMPushInfo data;

    public IMPushEvent(String title, String desc, IMPushInfo data) {
        this.title = title;
        this.desc = desc;
        this.data = data;
    }
}
