/*
 * Shows a full-width bottom sheet with two labelled options and a cancel entry. Callers set each
 * option's label and handler through the two setters. Tapping an option runs its handler, if one
 * is set, and then always dismisses the sheet. Cancel only dismisses it.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class PickDialog extends GeekDialog {

    @FindViewById(id = R.id.one)
    private TextView oneTv;
    @FindViewById(id = R.id.two)
    private TextView twoTv;
    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;

    private View.OnClickListener oneListener;
    private View.OnClickListener twoListener;

    public PickDialog(GeekActivity activity){
        super(activity);
        // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) make the sheet span the screen but
        // only as tall as its content.
        setContentView(R.layout.dialog_pick, -1, -2);
        setGravity(Gravity.BOTTOM);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        oneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing handler is allowed, and the option then just closes the dialog.
                if(oneListener != null){
                    oneListener.onClick(v);
                }

                dismiss();
            }
        });

        twoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(twoListener != null){
                    twoListener.onClick(v);
                }

                dismiss();
            }
        });
    }

    /**
     * The label changes at once, and the handler is read again on every tap, so this can run
     * before or after show().
     */
    public void setOneListener(String content,View.OnClickListener oneListener){
        oneTv.setText(content);
        this.oneListener = oneListener;
    }

    public void setTwoListener(String content,View.OnClickListener twoListener){
        twoTv.setText(content);
        this.twoListener = twoListener;
    }

}
