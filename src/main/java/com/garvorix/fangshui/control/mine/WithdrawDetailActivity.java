/*
 * Final step of a withdrawal: reads the method type and the amount from the launching Intent and
 * shows the Alipay or the bank input to match. A tap submits the withdrawal through
 * UserBo.withdraw. The screen closes with a toast on success and stays open with the error printed
 * otherwise.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;

public class WithdrawDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.alipay_input)
    private EditText alipayEt;
    @FindViewById(id = R.id.bank_input)
    private View bankEt;
    @FindViewById(id = R.id.withdraw)
    private TextView withdrawTv;
    private WaitDialog waitDialog;
    /**
     * Read once from the "type" extra in initView and reused by withdraw().
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        initView();
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        type = getIntent().getStringExtra("type");
        // Only the exact string "alipay" shows the Alipay input. Any other type, such as "bank",
        // shows the bank input.
        if (type.equals("alipay")) {
            alipayEt.setVisibility(View.VISIBLE);
            bankEt.setVisibility(View.GONE);
        } else {
            alipayEt.setVisibility(View.GONE);
            bankEt.setVisibility(View.VISIBLE);
        }
        withdrawTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });

    }

    private void withdraw() {
        // Falls back to -1.0 when the launching Intent has no "money" extra.
        Double money = getIntent().getDoubleExtra("money", -1.0);
        // Only the Alipay field's text is sent as the third argument, whichever input is visible.
        // The fourth argument is always null.
        String amount = alipayEt.getText().toString();
        waitDialog.show();
        UserBo.withdraw(money, type, amount, null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("提现成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });

    }

}
