/*
 * Bottom sheet offering show, hide and cancel, where show reports 0 and hide reports 1 to the
 * ChangeListener given through setReportListener, and every button closes the sheet. position is
 * only stored and returned for callers; the dialog itself never reads it.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class ShowHideDialog extends GeekDialog {
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.show)
    private View showTv;
    @FindViewById(id = R.id.hide)
    private View hideTv;
    private ChangeListener changeListener;
    private int position;

    public ShowHideDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_hide_show, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        showTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional: without one the choice is dropped and the sheet still
                // closes.
                if(changeListener != null){
                    changeListener.change(0);
                }
                dismiss();
            }
        });
        hideTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changeListener != null){
                    changeListener.change(1);
                }
                dismiss();
            }
        });
    }
    public void setReportListener(ChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * type is 0 when show is tapped and 1 when hide is tapped.
     */
    public interface ChangeListener{
        void change(int type);
    }
}
