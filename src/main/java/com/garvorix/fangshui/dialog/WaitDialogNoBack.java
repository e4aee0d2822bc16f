/*
 * Only the constructor differs from the parent, and setCancelable(false) runs after super(), so it
 * overrides whatever cancel setting the parent constructor leaves.
 */
package com.garvorix.fangshui.dialog;

import android.content.Context;

import com.manggeek.android.geek.dialog.WaitDialog;

/**
 * 加载中对话框：与 WaitDialog 相同，但返回键也不能关闭，只能由代码 dismiss()。
 */
public class WaitDialogNoBack extends WaitDialog {

    public WaitDialogNoBack(Context context) {
        super(context);
        setCancelable(false);
    }
}
