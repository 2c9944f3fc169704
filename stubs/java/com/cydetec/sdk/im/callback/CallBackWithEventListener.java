package com.cydetec.sdk.im.callback;

/**
 * Stand-in for the IM SDK (not here): an answer that also hears the steps before it, e.g. the
 * cached data shown first (CACHE_LOADED, args[0] the cached value) before the server's answer.
 */
public interface CallBackWithEventListener<T> extends CallBackListener<T> {

    enum MessageProcessEvent {
        CACHE_LOADED
    }

    void onProcessMessageEvent(MessageProcessEvent event, Object... args);
}
