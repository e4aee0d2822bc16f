/*
 * Sets the status bar's background color and switches its icons to the dark variant for a given
 * Activity's window.
 */
package com.garvorix.fangshui.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与图标明暗
 */
public class DecorViewUtil {

    /**
     * 设置状态栏颜色
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // The window has to draw system bar backgrounds and lose the translucent-status flag, or
        // the color set below has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getResources().getColor(colorResId));
    }

    /**
     * 状态栏黑色图标（浅色状态栏）
     */
    public static void setStatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // OR-ing keeps every system UI flag already set on the decor view and adds only the
        // light-status-bar bit.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
