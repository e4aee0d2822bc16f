/*
 * Withdrawal form: loads the balance, lets the user pick Alipay or the second method, and checks
 * the typed amount against that balance and a minimum of 10. It then hands the type and amount to
 * BankCardActivity. clickListener handles every tappable view, keeps the two checkboxes mutually
 * exclusive and sets type. withdraw() depends on the balance loaded by initData, so taps on the
 * withdraw button do nothing until it arrives. The form closes itself when it moves on to the next
 * screen.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
import com.garvorix.fangshui.entity.Balance;

public class WithdrawActivity extends BaseActivity {

    @FindViewById(id = R.id.wallet)
    private TextView walletTv;
    @FindViewById(id = R.id.input)
    private EditText inputEt;
    @FindViewById(id = R.id.withdraw)
    private TextView withdrawTv;
    @FindViewById(id = R.id.record)
    private TextView recordTv;
    @FindViewById(id = R.id.alipayCb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;
    @FindViewById(id = R.id.wechatCb)
    private CheckBox wechatCb;
    @FindViewById(id = R.id.wechat_layout)
    private View wechatLayout;
    private WaitDialog waitDialog;

    /**
     * Null until fundAccount succeeds.
     */
    private Balance balance;
    /**
     * The payment method passed on to BankCardActivity: "alipay" for the Alipay row and "bank" for
     * the WeChat row. It stays null until the user taps one.
     */
    private String type;
    /**
     * Each row and its checkbox share one branch, and both checkboxes are set explicitly, so after
     * a tap on either method exactly one is checked. Tapping a box that is already checked toggles
     * it off first, and setChecked(true) then turns it back on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == recordTv) {
                startActivity(new Intent(mActivity, WithdrawRecordActivity.class));
            } else if (view == withdrawTv) {
                withdraw();
            } else if (view == alipayLayout || view == alipayCb) {
                alipayCb.setChecked(true);
                wechatCb.setChecked(false);
                type = "alipay";
            } else if (view == wechatLayout || view == wechatCb) {
                alipayCb.setChecked(false);
                wechatCb.setChecked(true);
                type = "bank";
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        initData();
    }

    private void initData() {
        waitDialog.show();
        UserBo.fundAccount(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    balance = result.getObj(Balance.class);
                    walletTv.setText("(我的余额¥" + balance.getBalance() + ")");
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();

            }
        });
    }

    private void initView() {
        // The dialog must be created before initData, which onCreate calls next and which shows it
        // straight away.
        waitDialog = new WaitDialog(mActivity);
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        alipayCb.setOnClickListener(clickListener);
        wechatCb.setOnClickListener(clickListener);
        withdrawTv.setOnClickListener(clickListener);
        recordTv.setOnClickListener(clickListener);
    }

    /**
     * Checks run in order: empty, above balance, then below 10. With a balance of 3, entering 5
     * shows the insufficient-balance message, not the minimum-amount message. Text that
     * Double.valueOf cannot parse is rejected like an empty amount.
     */
    private void withdraw() {
        String amountS = inputEt.getText().toString();
        if (amountS.equals("")) {
            PrintUtil.toastMakeText("请输入金额");
            return;
        }
        try {
            // The text is parsed here only to reject non-numeric input. Each check below parses it
            // again.
            Double.valueOf(amountS);
        } catch (NumberFormatException e) {
            PrintUtil.toastMakeText("请输入金额");
            return;
        }
        // Before the balance has loaded, or if loading failed, the tap is ignored without any
        // message.
        if (balance == null) {
            return;
        }
        if (Double.valueOf(amountS) > balance.getBalance()) {
            PrintUtil.toastMakeText("余额不足");
            return;
        }
        // Reached only when the amount is within the balance. With a balance of 50, entering 8
        // shows this message, while 10 passes.
        if (Double.valueOf(amountS) < 10) {
            PrintUtil.toastMakeText("提现金额最少10元");
            return;
        }
        Intent intent = new Intent(mActivity, BankCardActivity.class);
        // type may still be null here if no method was tapped. It is passed as it is.
        intent.putExtra("type", type);
        intent.putExtra("money", Double.valueOf(amountS));
        // Finishing first removes this form from the back stack, so going back from
        // BankCardActivity skips it.
        finish();
        startActivity(intent);

    }

}
