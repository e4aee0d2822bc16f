/*
 * Shows a static order introduction layout and, from Lollipop on, paints the status bar white with
 * light-mode icons.
 */
package com.garvorix.fangshui.control.v4.order;

import android.os.Build;
import android.os.Bundle;

import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.util.DecorViewUtil;

public class OrderIntroActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_order);
		
		initView();
	}
	
	private void initView() {
		// The status bar calls are guarded because they need API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
	}
	
}
