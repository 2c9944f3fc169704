package com.cydetec.link.im.relay;

public interface OtherContactClickListener {
    /**
     *
     * @param key {@link OtherContactKey}
     */
    void onOtherContactClick(@OtherContactKey int key);
}
