/*
 * Stand-in for J2V8's JavaVoidCallback (com.eclipsesource.v8): a Java function that JavaScript
 * calls and that returns nothing. Handed on to Rhino (see V8).
 */
package com.eclipsesource.v8;

public interface JavaVoidCallback {
    void invoke(V8Object receiver, V8Array parameters);
}
