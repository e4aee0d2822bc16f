/*
 * Shows the "title" intent extra as the header and uses it to pick a panel: the service panel when
 * it equals "客服中心", otherwise the us panel.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class UsActivity extends BaseActivity {
	
	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id= R.id.service)
	private View service;
	@FindViewById(id= R.id.us)
	private View us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_us);
		String title = getIntent().getStringExtra("title");
		titleTv.setText(title);
		// The match is exact, so any other title, including a near variant, shows the us panel.
		if(title.equals("客服中心")){
			service.setVisibility(View.VISIBLE);
			us.setVisibility(View.GONE);

		}else{
			service.setVisibility(View.GONE);
			us.setVisibility(View.VISIBLE);
		}
	}

}
