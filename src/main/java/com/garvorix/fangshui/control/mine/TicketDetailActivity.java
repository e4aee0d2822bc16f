/*
 * Invoice application form that reads the price from the "price" intent extra and tracks two
 * radio-group choices in the string fields choice and type. On confirm it collects every text
 * field and sends them, with the price, through UserBo.insertInvoice. Success shows a toast and
 * closes the screen, while failure prints the error and leaves the form open for another try.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;

public class TicketDetailActivity extends BaseActivity {

	@FindViewById(id = R.id.price)
	private TextView priceTv;
	@FindViewById(id = R.id.material_rg)
	private RadioGroup materialRg;
	// 发票类型
	@FindViewById(id = R.id.type_rg)
	private RadioGroup typeRg;

	@FindViewById(id = R.id.content)
	private EditText contentEt;

	/**
	 * Starts as "electric" to match elec_rb, which initView checks before any listener is
	 * attached.
	 */
	private String choice = "electric";// 信息材料选择
	// 发票类型
	private String type = "company";
	private double price;
	// 确认
	@FindViewById(id = R.id.confirm)
	private TextView confirmTv;

	private WaitDialog waitDialog;

	@FindViewById(id = R.id.remark)
	private EditText remarkEt;
	@FindViewById(id = R.id.name)
	private EditText nameEt;
	@FindViewById(id = R.id.mobile)
	private EditText mobileEt;
	@FindViewById(id = R.id.email)
	private EditText emailEt;
	@FindViewById(id = R.id.area)
	private EditText areaEt;
	@FindViewById(id = R.id.address)
	private EditText addressEt;
	
	@FindViewById(id = R.id.head)
	private EditText headEt;
	@FindViewById(id = R.id.number)
	private EditText numberEt;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ticket_detail);
		
		initView();
	}

	private void initView() {
		waitDialog = new WaitDialog(mActivity);
		// Defaults to -1 when the extra is absent. Plain concatenation gives no fixed decimals,
		// e.g. 12.5 shows as "¥12.5".
		price = getIntent().getDoubleExtra("price", -1);
		priceTv.setText("¥" + price);
		// These checks happen before the listeners are set, so they fire nothing, and the field
		// initialisers must agree with them.
		materialRg.check(R.id.elec_rb);
		typeRg.check(R.id.company_rb);
		materialRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Any other id leaves choice unchanged.
				switch (id) {
				case R.id.elec_rb:
					choice = "electric";
					break;
				case R.id.paper_rb:
					choice = "book";
					break;
				}
			}
		});
		typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.company_rb:
					type = "company";
					break;
				case R.id.single_rb:
					// The single_rb button maps to "user", not "single".
					type = "user";
					break;
				}
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				waitDialog.show();
				String title = headEt.getText().toString();
				String number = numberEt.getText().toString();
				String content = contentEt.getText().toString();
				// The local price shadows the field, so the field is reached through
				// TicketDetailActivity.this; e.g. 12.5 is sent as "12.5".
				String price = String.valueOf(TicketDetailActivity.this.price);
				String remark = remarkEt.getText().toString();
				String name = nameEt.getText().toString();
				String mobile = mobileEt.getText().toString();
				String email = emailEt.getText().toString();
				String area = areaEt.getText().toString();
				String addressame = addressEt.getText().toString();

				// The text values are sent as typed, empty strings included, with no checks before
				// the request.
				UserBo.insertInvoice(type, choice, title, number, content,price,remark,name, mobile,email,area,addressame,new NewResultCallBack() {

					@Override
					public void onResultSuccess(int id, Result result) {
						if (result.isSuccess()) {
							PrintUtil.toastMakeText("申请成功");
							TicketDetailActivity.this.finish();
						} else {
							result.printErrorMsg();
						}
						// The dialog is dismissed in both branches; on success this runs after
						// finish has been called.
						waitDialog.dismiss();
					}
				});
			}

		});
	}

}
