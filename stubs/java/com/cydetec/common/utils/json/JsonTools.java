package com.cydetec.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Stand-in for the maker's JSON utility (com.cydetec.common, not here): hands on to Gson.
 */
public class JsonTools {

    private static final Gson GSON = new Gson();

    /** The parsed object; null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
