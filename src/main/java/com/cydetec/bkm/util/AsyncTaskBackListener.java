/*
 * MXJSExecutor.executeScript calls this with the script text after running it.
 */
package com.cydetec.bkm.util;

/**
 * 异步读取 js 完成的回调, result 为读到的内容
 */
public interface AsyncTaskBackListener {
    void onAsyncTaskCallBack(String result);
}
