/*
 * Keeps the current user as a JSON string, plus a type string and a location string, under fixed
 * keys in the inherited string cache. Each getter maps a missing or empty stored value to null, so
 * callers test for null rather than for empty text.
 */
package com.garvorix.fangshui.cache;

import android.text.TextUtils;

import com.manggeek.android.geek.cache.StringCache;
import com.manggeek.android.geek.utils.JSONUtil;
import com.garvorix.fangshui.entity.User;

/**
 * 用户信息保存
 */
public class UserCache extends StringCache {

    private static final String USER_CONTENT = "USER_CONTENT";

    private static final String USER_TYPE = "USER_TYPE";
    private static final String USER_LOCATION = "USER_LOCATION";

    public static void putUser(User user) {
        put(USER_CONTENT, JSONUtil.toString(user));
    }
    public static void putType(String type) {
        put(USER_TYPE, type);
    }
    public static void putLocation(String location) {
        put(USER_LOCATION, location);
    }

    public static User getUser() {
        String content = get(USER_CONTENT);
        // An empty or missing entry returns null without trying to parse it, which is what makes
        // isUser false after clean.
        if (!TextUtils.isEmpty(content)) {
            return JSONUtil.getObj(content, User.class);
        }
        return null;
    }

    public static String getType() {
        String type = get(USER_TYPE);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return null;
    }
    public static String getLocation() {
        String location = get(USER_LOCATION);
        if (!TextUtils.isEmpty(location)) {
            return location;
        }
        return null;
    }

    /**
     * Removes the user JSON and the type but leaves the location entry in place; by Java's && rule
     * the type removal runs only when the first removal returns true.
     */
    public static boolean clean() {
        return remove(USER_CONTENT) && remove(USER_TYPE);
    }

    public static boolean isUser() {
        return getUser() != null;
    }

}
