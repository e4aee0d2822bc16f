/*
 * Callback interface reporting keyboard visibility along with three integer heights.
 */
package com.garvorix.fangshui.util.keyboard;

public interface OnKeyboardChangedListener {
    void onChange(boolean isVisible, int windowHeight,int activityHeight,int keyboardHeight);
}
