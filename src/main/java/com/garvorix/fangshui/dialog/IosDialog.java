/*
 * Bottom action sheet with four option rows and a cancel row. Callers attach a click handler and a
 * visibility to each option through paired setters. The cancel row and taps outside the sheet both
 * close it.
 */
package com.garvorix.fangshui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class IosDialog extends GeekDialog {
	public IosDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		setContentView(R.layout.ios_dialog_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// mCancel is used right after setContentView, so the annotated fields must already be
		// bound by that call even though they are declared below.
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@FindViewById(id=R.id.dialog_map_bd)
	private TextView tv_bd;

	@FindViewById(id=R.id.dialog_map_gd)
	private TextView tv_gd;

	@FindViewById(id=R.id.dialog_map_gg)
	private TextView tv_gg;

	@FindViewById(id=R.id.dialog_map_tx)
	private TextView tv_tx;

	@FindViewById(id=R.id.dialog_map_cancel)
	private TextView mCancel;

	/**
	 * Each setter replaces the option's listener. Options do not dismiss the sheet on their own,
	 * so a handler that should close it has to call dismiss.
	 */
	public void setBDClickListener(View.OnClickListener l){
		tv_bd.setOnClickListener(l);
	}

	/**
	 * Takes a View visibility constant, such as View.GONE to drop this option from the sheet.
	 */
	public void setBDVisibility(int visibility){
		tv_bd.setVisibility(visibility);
	}

	public void setGDClickListener(View.OnClickListener l){
		tv_gd.setOnClickListener(l);
	}

	public void setGDVisibility(int visibility){
		tv_gd.setVisibility(visibility);
	}

	public void setGGClickListener(View.OnClickListener l){
		tv_gg.setOnClickListener(l);
	}

	public void setGGVisibility(int visibility){
		tv_gg.setVisibility(visibility);
	}

	public void setTXClickListener(View.OnClickListener l){
		tv_tx.setOnClickListener(l);
	}

	public void setTXVisibility(int visibility){
		tv_tx.setVisibility(visibility);
	}
}
