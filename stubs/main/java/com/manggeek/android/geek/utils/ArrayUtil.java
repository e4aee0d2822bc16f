// Stand-in for the geek framework's ArrayUtil: comma-joined strings to and from lists.
package com.manggeek.android.geek.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {

    /** "a,b,c"; "" for an empty list. */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** Splits on ','; an empty list for null or "". */
    public static List<String> strToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(str.split(",")));
    }
}
