/*
 * Wrappers that call a named global JavaScript function in a V8 runtime with either no argument or
 * one Integer argument, and convert the result to String, Boolean or Integer. Each call first
 * checks that the runtime is non-null and not released. Otherwise it returns a default: an empty
 * string, false or 0. Argument arrays created here are released in finally, even when the script
 * throws.
 */
package com.cydetec.bkm.util;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

public class J2V8Util {


    public static String v8String(V8 v8, String key) {
        String result = "";
        if (v8 != null && !v8.isReleased()) {
            // A null parameter array calls the function with no arguments.
            result = v8.executeStringFunction(key, null);

        }

        return result;
    }

    public static String v8String(V8 v8, String key, Integer value) {
        String result = "";
        if (v8 != null && !v8.isReleased()) {
            // The array belongs to the runtime and must be released before the runtime is. The
            // finally block does this even when the call throws.
            V8Array array = new V8Array(v8);
            array.push(value);
            try {
                result = v8.executeStringFunction(key, array);
            } finally {
                array.release();
            }
        }

        return result;
    }

    public static Boolean v8Boolean(V8 v8, String key) {
        Boolean result = false;
        if (v8 != null && !v8.isReleased()) {
            result = v8.executeBooleanFunction(key, null);
        }
        return result;
    }

    public static Boolean v8Boolean(V8 v8, String key, Integer value) {
        Boolean result = false;
        if (v8 != null && !v8.isReleased()) {
            V8Array array = new V8Array(v8);
            array.push(value);
            try {
                result = v8.executeBooleanFunction(key, array);
            } finally {
                array.release();
            }
        }
        return result;
    }

    public static Integer v8Int(V8 v8, String key, Integer value) {
        Integer result = 0;
        if (v8 != null && !v8.isReleased()) {
            V8Array array = new V8Array(v8);
            array.push(value);
            try {
                result = v8.executeIntegerFunction(key, array);
            } finally {
                array.release();
            }
        }
        return result;
    }

    public static Integer v8Int(V8 v8, String key) {
        Integer result = 0;
        // Unlike the other wrappers, this one catches any exception from the call, prints it and
        // returns 0.
        try {
            if (v8 != null && !v8.isReleased()) {
                result = v8.executeIntegerFunction(key, null);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static void v8VoidInt(V8 v8, String key, Integer value) {
        if (v8 != null && !v8.isReleased()) {
            V8Array array = new V8Array(v8);
            array.push(value);
            try {
                v8.executeVoidFunction(key, array);
            } finally {
                array.release();
            }
        }
    }

    public static void v8VoidV8Array(V8 v8, String key, V8Array values) {
        // Takes ownership of the caller's array: it is closed in finally whether or not the
        // function ran, including when the runtime is null or released, so the caller must not use
        // values afterwards.
        try {
            if (v8 != null && !v8.isReleased()) {
                v8.executeVoidFunction(key, values);
            }
        } finally {
            if (values != null) {
                values.close();
            }
        }
    }
}
