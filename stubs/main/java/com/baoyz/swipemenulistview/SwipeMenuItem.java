// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a swipe menu (background, width, title).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    private final Context context;
    private int backgroundResId;
    private int width;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(int resId) {
        this.backgroundResId = resId;
    }

    /**
     * Returns the stored resource id, 0 when none was set. The library's getBackground returns a
     * Drawable.
     */
    public int getBackground() {
        return backgroundResId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }
}
