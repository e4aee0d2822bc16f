// Stand-in for the geek framework's Window helper: dp to px and the screen size, from the app's
// display metrics.
package com.manggeek.android.geek.utils;

import android.util.DisplayMetrics;

import com.manggeek.android.geek.GeekApplication;

public class Window {

    private static DisplayMetrics metrics() {
        return GeekApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int toPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int getWith() {
        return metrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getHeight() {
        return metrics().heightPixels;
    }
}
