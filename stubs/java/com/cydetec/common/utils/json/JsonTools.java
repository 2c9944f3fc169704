package com.cydetec.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for the maker's JSON utility (com.cydetec.common, not here): hands on to Gson.
 */
public class JsonTools {

    private static final Gson GSON = new Gson();

    /** The parsed object; null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    /** The parsed object of the given type (e.g. a TypeToken's); null for null or malformed JSON. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The object read from a parsed tree; null for null or a tree of another shape. */
    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        try {
            return json == null ? null : GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON object's string values by key; null for null or malformed JSON. */
    public static Map<String, String> fromJsonToMap(String json) {
        return fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static JsonObject toJsonObject(Object object) {
        return object == null ? null : GSON.toJsonTree(object).getAsJsonObject();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
