/*
 * Converts dp values to pixels and hides the soft keyboard for an activity.
 */
package com.garvorix.fangshui.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.garvorix.fangshui.BaseApplication;

public class SystemUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
        // and 3dp give 4.5 + 0.5 = 5.
        return (int) (dpValue * density + 0.5f);
    }
    /**
     * Same conversion, but it reads the density from BaseApplication's context, for callers that
     * have no Context.
     */
    public static int dip2px(float dpValue) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;

        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 关闭键盘事件
     */
    public static void closeSoftKeyboard(Activity activity) {
        InputMethodManager  imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token identifies the activity's window. Flags 0 applies no
            // HIDE_IMPLICIT_ONLY restriction, so an explicitly shown keyboard is hidden too.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                            .getWindowToken(),
                    0);
        }
    }
}
