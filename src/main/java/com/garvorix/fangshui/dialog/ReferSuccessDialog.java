/*
 * Shows the refer-success layout in a centered dialog sized to its content, since -2 is
 * WRAP_CONTENT for both sizes. setConfirmListener stores the given handler in confirmListener.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.garvorix.fangshui.R;

public class ReferSuccessDialog extends GeekDialog {

    private View.OnClickListener confirmListener;

    public ReferSuccessDialog(GeekActivity activity){
        super(activity);
        setContentView(R.layout.dialog_refer_successed,-2,-2);
        setGravity(Gravity.CENTER);
    }

    public void setConfirmListener(String content,View.OnClickListener listener){
        this.confirmListener = listener;
    }

}
