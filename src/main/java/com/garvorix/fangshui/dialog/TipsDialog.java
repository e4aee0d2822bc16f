/*
 * Shows a centered tip dialog, built in onCreate from the constructor, whose confirm and cancel
 * buttons both only close it. Equal left and right padding on the window's decor view insets the
 * full-width content from the screen edges.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class TipsDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    public TipsDialog(GeekActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        onCreate();
    }

    private void onCreate(){
        setContentView(R.layout.dialog_tip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        setGravity(Gravity.CENTER);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The same Window.toPx(50) value pads both sides of the decor view, so the match-parent
        // layout is narrowed equally left and right.
        decorView.setPadding(Window.toPx(50), 0, Window.toPx(50), 0);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Adds nothing to the base show; it exists as an override point.
     */
    @Override
    public void show() {
        super.show();
    }

    public void setListener(View.OnClickListener listener){

    }
    public void setTitle(final String titleString,final String subTitleString){

    }
}
