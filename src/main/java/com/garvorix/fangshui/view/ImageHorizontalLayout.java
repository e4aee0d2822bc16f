/*
 * A LinearLayout subclass whose three constructors each call init after the superclass
 * constructor, covering creation from code and from XML.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ImageHorizontalLayout extends LinearLayout{

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public ImageHorizontalLayout(Context context) {
        super(context);
        init();
    }

    public ImageHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs last in every constructor, so setup added here applies however the layout is created.
     */
    private void init() {
    }
}
