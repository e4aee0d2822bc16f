/*
 * Centered dialog that shows a title, name, mobile and address, with one action button. The
 * button's label and the extra business-content line depend on a type string, and tapping it runs
 * the caller's listener and then dismisses.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class InfoDialog extends GeekDialog {
	private View.OnClickListener confirmListener;
	
	@FindViewById(id = R.id.cancel)
	private ImageView cancel;
	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.address)
	private TextView addressTv;
	@FindViewById(id = R.id.call)
	private TextView callTv;
	@FindViewById(id = R.id.sale_content)
	private TextView saleContentTv;
	public InfoDialog(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.dialog_info, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		callTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null listener is allowed; the dialog still closes.
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}
				dismiss();
			}
		});
	}

	/**
	 * Must be called before the action is tapped. type must not be null, because equals is called
	 * on it; only "order" and "busin" change the layout.
	 */
	public void setConfirmListener(String type,String title,String name,String mobile,String address, String saleContent,View.OnClickListener confirmListener) {
		titleTv.setText(title);
		nameTv.setText(name);
		mobileTv.setText(mobile);
		addressTv.setText(address);
		this.confirmListener = confirmListener;

		// Only the exact string "order" gets the order-details label; every other type, including
		// "busin", gets the phone-call label.
		if(!type.equals("order")){
			callTv.setText("拨打电话");
		}else{
			callTv.setText("订单详情");
		}
		// The business line shows only for "busin". saleContent is concatenated, so a null value
		// prints as "null".
		if(type.equals("busin")){
			saleContentTv.setVisibility(View.VISIBLE);
			saleContentTv.setText(" 主营业务: "+saleContent);
		}else{
			saleContentTv.setVisibility(View.GONE);
		}


	}
}
