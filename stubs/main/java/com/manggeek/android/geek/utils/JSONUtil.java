// Stand-in for the geek framework's JSONUtil: JSON to and from objects, on Gson.
package com.manggeek.android.geek.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static String toString(Object obj) {
        return GSON.toJson(obj);
    }

    /** The object, or null for null/"" text. */
    public static <T> T getObj(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    /** The elements of a JSON array; an empty list for null/"" text or a JSON null. */
    public static <T> List<T> getListObj(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray()) {
            return list;
        }
        JsonArray array = root.getAsJsonArray();
        for (JsonElement e : array) {
            list.add(GSON.fromJson(e, cls));
        }
        return list;
    }

    /**
     * The top-level members of a JSON object, each as a String: a JSON string's own value, other
     * primitives as their text, nested objects and arrays as their JSON text, null as null. An
     * empty map for null/"" text.
     */
    public static StringMap getMapStr(String json) {
        StringMap map = new StringMap();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            map.put(e.getKey(), toText(e.getValue()));
        }
        return map;
    }

    static String toText(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        return value.toString();
    }

    /**
     * A raw map of String values whose get returns String, so callers can take it as any Map type
     * and read a value as a String without a cast.
     */
    @SuppressWarnings("rawtypes")
    public static class StringMap extends HashMap {
        @Override
        public String get(Object key) {
            return (String) super.get(key);
        }
    }
}
