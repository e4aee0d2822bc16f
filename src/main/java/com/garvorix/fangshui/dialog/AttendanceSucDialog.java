/*
 * Centered, content-sized dialog showing the dialog_attendance_suc layout, closed by its cancel
 * icon.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class AttendanceSucDialog extends GeekDialog {
    @FindViewById(id = R.id.cancel)private ImageView cancel;

    public AttendanceSucDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_attendance_suc, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        // The cancel icon is the only control wired here, and it simply closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
