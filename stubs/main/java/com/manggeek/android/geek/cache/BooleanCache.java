// Stand-in for the geek framework's BooleanCache: persistent boolean values (SharedPreferences of
// the app context).
package com.manggeek.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.manggeek.android.geek.GeekApplication;

public class BooleanCache {

    private static SharedPreferences prefs() {
        return GeekApplication.getInstance().getSharedPreferences("geek_boolean_cache", Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
