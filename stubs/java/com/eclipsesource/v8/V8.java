/*
 * Stand-in for J2V8's V8 runtime (com.eclipsesource.v8). The served J2V8 is an Android AAR whose
 * native libraries load on no Linux JVM, so this runtime hands the JavaScript on to Rhino
 * (org.mozilla:rhino): its global object is a Rhino scope, scripts and functions run in Rhino, and
 * values cross as String, Integer, Double, Boolean, V8Object and V8Function. As in J2V8, each
 * V8Object, V8Array and V8Function is a handle counted until it is released (the tests read
 * getObjectReferenceCount). Only the members that the plugin calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8 extends V8Object {
    private static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "undefined";
        }
    };

    int objectReferences;

    private V8(ScriptableObject scope) {
        super(null, scope);
        v8 = this;
    }

    /**
     * Unlike J2V8, which throws an Error on access from another thread, this runtime is not bound
     * to the thread that created it.
     */
    public static V8 createV8Runtime() {
        Context cx = enter();
        try {
            return new V8(cx.initStandardObjects());
        } finally {
            Context.exit();
        }
    }

    /**
     * Script errors come out as Rhino's RhinoException subclasses here, not as J2V8's
     * V8ScriptCompilationException or V8ScriptExecutionException.
     */
    public void executeVoidScript(String script) {
        Context cx = enter();
        try {
            cx.evaluateString(object, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    /**
     * reportMemoryLeaks is ignored here and the runtime stays usable afterwards; J2V8 throws
     * IllegalStateException from release(true) while handles remain unreleased.
     */
    public void release(boolean reportMemoryLeaks) {
        release();
    }

    /** The handles created on this runtime and not released yet. */
    public long getObjectReferenceCount() {
        return objectReferences;
    }

    Scriptable newObject() {
        Context cx = enter();
        try {
            return cx.newObject(object);
        } finally {
            Context.exit();
        }
    }

    Object call(Function function, Scriptable thisObj, V8Array parameters) {
        Context cx = enter();
        try {
            int n = parameters == null ? 0 : parameters.length();
            Object[] args = new Object[n];
            for (int i = 0; i < n; i++) {
                args[i] = toJs(parameters.get(i));
            }
            return toJava(function.call(cx, object, thisObj, args));
        } finally {
            Context.exit();
        }
    }

    Object toJs(Object value) {
        if (value instanceof V8Array) {
            Context cx = enter();
            try {
                Object[] items = new Object[((V8Array) value).length()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = toJs(((V8Array) value).get(i));
                }
                return cx.newArray(object, items);
            } finally {
                Context.exit();
            }
        }
        if (value instanceof V8Object) {
            return ((V8Object) value).object;
        }
        return value == null || value == UNDEFINED ? Undefined.instance : Context.javaToJS(value, object);
    }

    Object toJava(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Undefined) {
            return UNDEFINED;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == (int) d ? (Object) Integer.valueOf((int) d) : Double.valueOf(d);
        }
        if (value instanceof Function) {
            return new V8Function(this, (Function) value);
        }
        if (value instanceof Scriptable) {
            return new V8Object(this, (Scriptable) value);
        }
        return value;
    }

    @SuppressWarnings("deprecation")
    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
