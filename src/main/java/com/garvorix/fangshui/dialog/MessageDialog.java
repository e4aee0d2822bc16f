/*
 * Centered message dialog with a content text and a single button. Both the confirm and cancel
 * setters feed that one button, and setContent updates the text and shows the dialog in one call.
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

public class MessageDialog extends GeekDialog {
	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;

	@FindViewById(id = R.id.content)
	private TextView contentTv;
	@FindViewById(id = R.id.cancel)
	private TextView cancelTv;
	public MessageDialog(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.dialog_message,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		initView();
	}

	private void initView(){
		// Runs the caller's cancel listener and the confirm listener (the one view serves both), if
		// set, then always dismisses.
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cancelListener != null) {
					cancelListener.onClick(view);
				}
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}
				dismiss();
			}
		});
	}

	/**
	 * Sets the button label, not the message.
	 */
	public void setConfirmListener(String text,View.OnClickListener confirmListener) {
		cancelTv.setText(text);
		this.confirmListener = confirmListener;
	}

	/**
	 * The text goes into the message view, not the button. initView re-registers the same click
	 * handler before the listener is stored.
	 */
	public void setCancelListener(String text,View.OnClickListener cancelListener) {
		contentTv.setText(text);
		initView();
		this.cancelListener = cancelListener;
	}

	/**
	 * Shows the dialog as a side effect, so callers need not call show separately.
	 */
	public void setContent(String text){
		contentTv.setText(text);
		show();
	}
}
