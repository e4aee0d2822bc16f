/*
 * Shows a bottom sheet with a single save option that slides in using the DialogAnimBottom style.
 * Tapping save runs the handler set through setConfirmListener, if any, and then dismisses the
 * sheet.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class SaveImgDialog extends GeekDialog{
	
	@FindViewById(id=R.id.save)
	private TextView saveTv;
	
	private View.OnClickListener confirmListener;

	public SaveImgDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_save, -1, -2,true);
		setGravity(Gravity.BOTTOM);
		setAnimations(R.style.DialogAnimBottom);
		setPadding();
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null handler is allowed, and the tap then only closes the sheet.
				if(confirmListener != null){
					confirmListener.onClick(v);
				}

				dismiss();
			}
		});
	}

	public void setConfirmListener(View.OnClickListener listener){
		this.confirmListener = listener;
	}
}
