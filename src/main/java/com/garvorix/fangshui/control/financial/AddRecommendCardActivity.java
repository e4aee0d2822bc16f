/*
 * Collects a payee's name, bank card number, bank name and branch, checks them in form order, and
 * hands them back to the screen that started it as a result instead of saving them itself.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class AddRecommendCardActivity extends BaseActivity {
	@FindViewById(id = R.id.bank_card)
	private EditText bankCardEt;
	@FindViewById(id = R.id.name)
	private EditText nameEt;

	@FindViewById(id = R.id.bank_name)
	private EditText bankNameEt;
	@FindViewById(id = R.id.branch)
	private EditText branchEt;

	@FindViewById(id = R.id.add)
	private TextView addTv;
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLight();
		setContentView(R.layout.activity_add_card);
		initView();
	}

	private void initView() {

		addTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString();
				String cardCode = bankCardEt.getText().toString();
				String bankName = bankNameEt.getText().toString();
				String branch = branchEt.getText().toString();
				// Each empty-field check shows that field's own hint text as the message, so the
				// hint also serves as the error prompt.
				if (TextUtils.isEmpty(name)) {
					PrintUtil.toastMakeText(nameEt.getHint().toString());
					return;
				}
				// The card number must be 15 to 20 characters inclusive: a 16-digit number passes,
				// while 14 or 21 characters are rejected. Only the length is checked, not the
				// content, and an empty card number is caught here too.
				if (cardCode.length() > 20 || cardCode.length() < 15) {
					PrintUtil.toastMakeText("银行卡长度有误，请审核");
					return;
				}
				if (TextUtils.isEmpty(bankName)) {
					PrintUtil.toastMakeText(bankNameEt.getHint().toString());
					return;
				}
				if (TextUtils.isEmpty(branch)) {
					PrintUtil.toastMakeText(branchEt.getHint().toString());
					return;
				}

				// The extras go onto the intent that started this screen and return with
				// RESULT_OK. The caller reads them under the keys name, bankCard, bankName and
				// branch in its result handler.
				Intent intent = getIntent();
				intent.putExtra("name", name);
				intent.putExtra("bankCard", cardCode);
				intent.putExtra("bankName", bankName);
				intent.putExtra("branch", branch);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

}
