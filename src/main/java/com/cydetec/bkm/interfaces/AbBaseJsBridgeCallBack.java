/*
 * Native-side hooks for signalling load completion, triggering H5 events and going back in JS.
 */
package com.cydetec.bkm.interfaces;

/**
 * 用来传递H5回调。
 */
public interface AbBaseJsBridgeCallBack {

    // 告诉小程序  Native 已经加载完成
    void notifyNativeLoadComplete();

    // 通知 H5 触发事件
    void triggerEvent(String event);

    void callJsGoBack();
}
