// Stand-in for the geek framework's StringCache: persistent String values (SharedPreferences of
// the app context).
package com.manggeek.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.manggeek.android.geek.GeekApplication;

public class StringCache {

    private static SharedPreferences prefs() {
        return GeekApplication.getInstance().getSharedPreferences("geek_string_cache", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** The stored value, or null when absent. */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    /** true when the removal was written. */
    public static boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }
}
