// Stand-in for the geek framework's GeekPopupWindow: a PopupWindow whose
// setContentView(layout, w, h) inflates the layout, sizes the window and injects the
// @FindViewById fields.
package com.manggeek.android.geek.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.view.InjectedView;

public class GeekPopupWindow extends PopupWindow {

    protected LayoutInflater mInflater;

    public GeekPopupWindow(GeekActivity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
    }

    public void setContentView(int layoutResId, int width, int height) {
        setContentView(layoutResId, width, height, true);
    }

    /** The flag says whether the popup takes focus (Back and touches outside then close it). */
    public void setContentView(int layoutResId, int width, int height, boolean focusable) {
        View view = mInflater.inflate(layoutResId, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        InjectedView.init(this, view);
    }
}
