/*
 * Keeps a JS function with its this-object and arguments so that execute can call it later.
 * release closes the function and the argument array, but not the receiver.
 */
package com.cydetec.bkm.v8_to_native;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

/**
 * setTimeout 的回调: 在 JS 线程上以 receiver 为 this、parameters 为参数调用 function
 */
public class Task {
    private final V8Function function;
    private final V8Object receiver;
    private final V8Array parameters;

    public Task(V8Function function, V8Object receiver, V8Array parameters) {
        this.function = function;
        this.receiver = receiver;
        this.parameters = parameters;
    }

    public void execute() {
        function.call(receiver, parameters);
    }

    public void release() {
        function.close();
        parameters.close();
    }
}
