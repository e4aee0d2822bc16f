/*
 * Centered dialog with two choice buttons, each bound to its own optional caller listener. Tapping
 * either button runs that listener, if set, and then dismisses, so the dialog closes even with no
 * listener.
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

public class PayTypeDialog extends GeekDialog {
	private View.OnClickListener confirmListener;
	private View.OnClickListener confirmListener2;

	@FindViewById(id = R.id.order)
	private TextView orderTv;
	@FindViewById(id = R.id.condition)
	private TextView conditionTv;
	public PayTypeDialog(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.dialog_pay_type, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		orderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}
				dismiss();
			}
		});
		conditionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (confirmListener2 != null) {
					confirmListener2.onClick(view);
				}
				dismiss();
			}
		});
	}


	/**
	 * Listener for the order button; setConfirmListener2 sets the one for the condition button.
	 * Either can be set before or after show, since the click handlers read the fields at tap
	 * time.
	 */
	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	public void setConfirmListener2( View.OnClickListener confirmListener) {
		this.confirmListener2 = confirmListener;
	}

}
