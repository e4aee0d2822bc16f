/*
 * Centered, non-cancelable confirmation dialog. Callers set the message and an optional second
 * line, the button labels and the confirm action. Confirm runs the stored listener, if any, then
 * always dismisses, and cancel dismisses unless setCancelListener replaces its handler.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class TitleDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private TextView cancel;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.content2)
    private TextView contentTv2;
    @FindViewById(id = R.id.confirm)
    private TextView confirm;
    private View.OnClickListener confirmListener;

    public TitleDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // With cancelable off, back presses and outside touches don't close the dialog, so one of
        // its two buttons has to.
        setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
                // The dismiss comes after the listener, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
    }

    public void setConfirmListener(String text,View.OnClickListener listener){
        contentTv.setText(text);
        this.confirmListener = listener;
    }

    public void setConfirmListener(String text,String text2,View.OnClickListener listener){
        contentTv.setText(text);
        // An empty or null text2 leaves content2 untouched, so its visibility stays whatever the
        // layout or an earlier call set.
        if (!TextUtils.isEmpty(text2)){
            contentTv2.setText(text2);
            contentTv2.setVisibility(View.VISIBLE);
        }
        this.confirmListener = listener;
    }

    public void setConfirm(String text){
        confirm.setText(text);
    }

    public void setCancel(String text){
        cancel.setText(text);
    }
    public void setCancelListener(String cancelText, View.OnClickListener listener){
        cancel.setText(cancelText);
        // Replacing the handler drops the built-in dismiss, so the dialog stays open unless the
        // given listener closes it.
        cancel.setOnClickListener(listener);
    }

}
