/*
 * Stand-in for J2V8's V8Array (com.eclipsesource.v8): an argument list for and from JavaScript,
 * kept as Java values (String, Integer, Double, Boolean, V8Object, V8Function) and turned into
 * Rhino values when a function is called. Only the members that the plugin calls.
 */
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array extends V8Object {
    final List<Object> values = new ArrayList<>();

    public V8Array(V8 v8) {
        super(v8, null);
    }

    V8Array(V8 v8, Object[] jsValues) {
        this(v8);
        for (Object value : jsValues) {
            values.add(v8.toJava(value));
        }
    }

    public V8Array push(Object value) {
        values.add(value);
        return this;
    }

    /**
     * This returns the stored value itself, not a new handle on each call as in J2V8.
     */
    public Object get(int index) {
        return values.get(index);
    }

    public V8Object getObject(int index) {
        return (V8Object) values.get(index);
    }

    public int getInteger(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public int length() {
        return values.size();
    }
}
