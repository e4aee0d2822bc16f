/*
 * Centered two-button dialog. setConfirmListener sets the message and the action run by the
 * confirm button, which then closes the dialog; cancel closes it unless setCancelListener replaces
 * that behaviour.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class ConfirmDialog extends GeekDialog {
    @FindViewById(id = R.id.cancel)private TextView cancel;
    @FindViewById(id = R.id.confirm)private TextView confirm;
    @FindViewById(id = R.id.content)private TextView contentTv;

    private View.OnClickListener confirmListener;

    public ConfirmDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_confirm, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, confirm only closes the dialog.
                if(confirmListener != null){
                    confirmListener.onClick(v);
                }

                dismiss();

            }
        });

    }

    public void setConfirmListener(String content, View.OnClickListener confirmListener){
        contentTv.setText(content);
        this.confirmListener = confirmListener;
    }

    public void setConfirm(String confirm){
        this.confirm.setText(confirm);
    }

    public void setCancelListener(String cancel, View.OnClickListener cancelListener){
        this.cancel.setText(cancel);
        // This replaces the default close handler, so the given listener must call dismiss itself
        // if the dialog should close.
        this.cancel.setOnClickListener(cancelListener);
    }
}
