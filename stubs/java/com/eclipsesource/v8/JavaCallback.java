/*
 * Stand-in for J2V8's JavaCallback (com.eclipsesource.v8): a Java function that JavaScript calls
 * and that returns a value. The served J2V8 loads on Android only, so the stand-in hands the
 * JavaScript on to Rhino (see V8).
 */
package com.eclipsesource.v8;

public interface JavaCallback {
    Object invoke(V8Object receiver, V8Array parameters);
}
