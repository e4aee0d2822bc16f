// Stand-in for UltimateBarX: sets the status bar colour, icon tone and whether content draws under it.
package com.zackratos.ultimatebarx.library;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class UltimateBarX {

    private final FragmentActivity activity;
    private boolean fitWindow = true;
    private boolean light;
    private int color = Color.TRANSPARENT;

    private UltimateBarX(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UltimateBarX with(FragmentActivity activity) {
        return new UltimateBarX(activity);
    }

    /** Transparent bar with the content drawn under it. */
    public UltimateBarX transparent() {
        color = Color.TRANSPARENT;
        fitWindow = false;
        return this;
    }

    /** true gives dark status bar icons, for a light bar colour. */
    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    /** true keeps the content below the status bar. */
    public UltimateBarX fitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
        return this;
    }

    public UltimateBarX colorRes(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public void applyStatusBar() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (!fitWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Moves the view's content down by the status bar height (and grows a fixed height to match). */
    public static void addStatusBarTopPadding(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
