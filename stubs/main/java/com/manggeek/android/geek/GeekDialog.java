// Stand-in for the geek framework's GeekDialog: a Dialog whose setContentView(layout, w, h)
// inflates the layout, sizes the window and injects the @FindViewById fields.
package com.manggeek.android.geek;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.manggeek.android.geek.view.InjectedView;

public class GeekDialog extends Dialog {

    protected GeekActivity mActivity;
    protected LayoutInflater mInflater;

    public GeekDialog(Context context) {
        super(context);
        init(context);
        // No theme given: the layout draws its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public GeekDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof GeekActivity) {
            mActivity = (GeekActivity) context;
        }
        mInflater = LayoutInflater.from(getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentView(int layoutResId, int width, int height) {
        View view = mInflater.inflate(layoutResId, null);
        setContentView(view);
        getWindow().setLayout(width, height);
        InjectedView.init(this, view);
    }

    /** As setContentView(layout, w, h); the flag says whether a touch outside closes the dialog. */
    public void setContentView(int layoutResId, int width, int height, boolean cancelOnTouchOutside) {
        setContentView(layoutResId, width, height);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setAnimations(int styleResId) {
        getWindow().setWindowAnimations(styleResId);
    }

    /** Removes the window frame's padding so the content can span the full width. */
    public void setPadding() {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }
}
