/*
 * Stand-in for J2V8's V8ObjectUtils (com.eclipsesource.v8.utils): copies between V8Array and Java
 * lists. Only the members that the plugin calls.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import java.util.ArrayList;
import java.util.List;

public class V8ObjectUtils {

    /**
     * This copies shallowly, where J2V8 turns nested V8Arrays and V8Objects into lists and maps.
     */
    public static List<? super Object> toList(V8Array array) {
        List<? super Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        return list;
    }

    public static V8Array toV8Array(V8 v8, List<? extends Object> list) {
        V8Array array = new V8Array(v8);
        for (Object value : list) {
            array.push(value);
        }
        return array;
    }
}
