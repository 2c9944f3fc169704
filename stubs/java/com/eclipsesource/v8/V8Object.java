/*
 * Stand-in for J2V8's V8Object (com.eclipsesource.v8): a JavaScript object of a runtime, here a
 * Rhino object. Only the members that the plugin calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;

public class V8Object {
    protected V8 v8;
    Scriptable object;
    private boolean released;

    V8Object(V8 v8, Scriptable object) {
        this.v8 = v8;
        this.object = object;
        if (v8 != null) {
            v8.objectReferences++;
        }
    }

    public V8Object(V8 v8) {
        this(v8, v8.newObject());
    }

    public V8Object add(String key, V8Object value) {
        ScriptableObject.putProperty(object, key, v8.toJs(value));
        return this;
    }

    /** The object under key (a V8Function for a function), or null. */
    public V8Object getObject(String key) {
        // A missing key gives null here, where J2V8 returns its Undefined object.
        Object value = v8.toJava(ScriptableObject.getProperty(object, key));
        return value instanceof V8Object ? (V8Object) value : null;
    }

    public Object executeFunction(String name, V8Array parameters) {
        Object function = ScriptableObject.getProperty(object, name);
        // Here a non-function throws IllegalStateException, where J2V8 reports the TypeError as a
        // V8ScriptExecutionException.
        if (!(function instanceof Function)) {
            throw new IllegalStateException("TypeError: " + name + " is not a function");
        }
        return v8.call((Function) function, object, parameters);
    }

    public void executeVoidFunction(String name, V8Array parameters) {
        executeFunction(name, parameters);
    }

    /**
     * A result of another type ends here in ClassCastException, or in NullPointerException when a
     * null is unboxed, where J2V8 throws V8ResultUndefined.
     */
    public String executeStringFunction(String name, V8Array parameters) {
        return (String) executeFunction(name, parameters);
    }

    public boolean executeBooleanFunction(String name, V8Array parameters) {
        return (Boolean) executeFunction(name, parameters);
    }

    public int executeIntegerFunction(String name, V8Array parameters) {
        return ((Number) executeFunction(name, parameters)).intValue();
    }

    public V8Object registerJavaMethod(JavaCallback callback, String name) {
        return put(name, (receiver, parameters) -> callback.invoke(receiver, parameters));
    }

    public V8Object registerJavaMethod(JavaVoidCallback callback, String name) {
        return put(name, (receiver, parameters) -> {
            callback.invoke(receiver, parameters);
            return null;
        });
    }

    /** Calls the method javaName of target with the JavaScript arguments, converted to types. */
    public V8Object registerJavaMethod(Object target, String jsName, String javaName, Class<?>[] types) {
        try {
            Method method = target.getClass().getMethod(javaName, types);
            method.setAccessible(true);
            return put(jsName, (receiver, parameters) -> {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length && i < parameters.length(); i++) {
                    Object value = parameters.get(i);
                    args[i] = types[i] == String.class && value != null ? value.toString() : value;
                }
                try {
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw Context.throwAsScriptRuntimeEx(e);
                }
            });
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private V8Object put(String name, JavaCallback callback) {
        ScriptableObject.putProperty(object, name, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // as J2V8 does, the receiver and the argument array are released when the callback returns
                V8Object receiver = new V8Object(v8, thisObj);
                V8Array parameters = new V8Array(v8, args);
                try {
                    return v8.toJs(callback.invoke(receiver, parameters));
                } finally {
                    receiver.release();
                    parameters.release();
                }
            }
        });
        return this;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * The other methods here do not test released, so a released object still works, where J2V8
     * throws IllegalStateException.
     */
    public void release() {
        if (!released && v8 != this) {
            v8.objectReferences--;
        }
        released = true;
    }

    public void close() {
        release();
    }
}
