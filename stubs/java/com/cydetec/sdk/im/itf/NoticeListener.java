package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.VRNoticeBean;

/**
 * Stand-in for the IM SDK (not here): hears the server's notices, on the main thread.
 */
public interface NoticeListener {
    void onVRNoticeArrived(VRNoticeBean vrNoticeBean);
}
