/*
 * Stand-in for J2V8's V8Function (com.eclipsesource.v8): a JavaScript function, here a Rhino
 * function. Only the members that the plugin calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class V8Function extends V8Object {

    V8Function(V8 v8, Function function) {
        super(v8, function);
    }

    /** Calls the function with receiver as this (the global object when null). */
    public Object call(V8Object receiver, V8Array parameters) {
        Scriptable thisObj = receiver == null ? v8.object : receiver.object;
        return v8.call((Function) object, thisObj, parameters);
    }
}
