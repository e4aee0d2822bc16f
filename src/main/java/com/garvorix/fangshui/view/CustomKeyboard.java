/*
 * A LinearLayout with both inflation constructors and no added behaviour; the keys it shows come
 * from its children.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义键盘的容器视图。
 */
public class CustomKeyboard extends LinearLayout {

    public CustomKeyboard(Context context) {
        super(context);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
