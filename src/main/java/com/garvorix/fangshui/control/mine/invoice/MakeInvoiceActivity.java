/*
 * Collects invoice details for one order and submits them. The order price and id arrive as intent
 * extras from the choose list; the price is shown formatted on screen and sent as a string. The
 * radio group switches type between "company" and "user", showing or hiding the company section
 * and changing the title label. submitBtn reads every field, checks the order id, the title and,
 * for the company type, the tax number, then calls ProjectBo.addInvoice and closes the screen on
 * success.
 */
package com.garvorix.fangshui.control.mine.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;

import java.text.DecimalFormat;

public class MakeInvoiceActivity extends BaseActivity {
    @FindViewById(id = R.id.money)
    private TextView moneyTv;

    @FindViewById(id = R.id.radio_group)
    private RadioGroup radioGg;
    @FindViewById(id = R.id.personal_rb)
    private RadioButton personalRb;
    @FindViewById(id = R.id.company_rb)
    private RadioButton companyRb;
    @FindViewById(id = R.id.invoice_title_tv)
    private TextView invoiceTitleTv;
    @FindViewById(id = R.id.invoice_title_ed)
    private EditText invoiceTitleEd;
    @FindViewById(id = R.id.taxes_num_ed)
    private EditText taxesNumEd;
    @FindViewById(id = R.id.company_layout)
    private LinearLayout companyLayout;
    @FindViewById(id = R.id.company_mobile_ed)
    private EditText comMobileEd;
    @FindViewById(id = R.id.company_address_ed)
    private EditText comAddressEd;
    @FindViewById(id = R.id.company_bankname_ed)
    private EditText comBankNameEd;
    @FindViewById(id = R.id.company_banknumber_ed)
    private EditText comBankNumberEd;

    @FindViewById(id = R.id.name_ed)
    private EditText nameEd;
    @FindViewById(id = R.id.mobile_ed)
    private EditText mobileEd;
    @FindViewById(id = R.id.address_ed)
    private EditText addressEd;

    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    /**
     * Starts as "company" to match the company section being visible at startup, before any radio
     * change. It is set to "user" for a personal invoice.
     */
    private String type = "company";
    /**
     * Built with Double.toString, not df, so 12.5 is sent as "12.5" while the screen shows "12.50
     * 元".
     */
    private String invoicePrice;
    private String orderId;
    private DecimalFormat df;

    private double money;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_make);
        initView();
    }

    private void initView() {
        df = new DecimalFormat("######0.00");
        money = getIntent().getDoubleExtra("money", 0.00);
        // A missing extra, or one that is not an int, yields -1. That becomes the string "-1",
        // which submitBtn rejects.
        orderId = getIntent().getIntExtra("orderId", -1) + "";
        moneyTv.setText(df.format(money) + "  元");
        invoicePrice = money + "";
        // Visible at start to match the default company type; the radio listener hides it for
        // personal.
        companyLayout.setVisibility(View.VISIBLE);
        waitDialog = new WaitDialog(mActivity);
        radioGg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == companyRb.getId()) {
                    // Sets both buttons, the section visibility, the type and the label together,
                    // so all of them stay consistent with the checked option.
                    companyRb.setChecked(true);
                    personalRb.setChecked(false);
                    companyLayout.setVisibility(View.VISIBLE);
                    type = "company";
                    invoiceTitleTv.setText("公司抬头");
                } else if (checkedId == personalRb.getId()) {
                    companyRb.setChecked(false);
                    personalRb.setChecked(true);
                    companyLayout.setVisibility(View.GONE);
                    type = "user";
                    invoiceTitleTv.setText("抬头名称");
                }
            }
        });
        confirmTv.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmTv) {
                submitBtn();
            }
        }
    };

    /**
     * Every field is read and sent whatever the type; only the checks below depend on it.
     */
    private void submitBtn() {
        String title = invoiceTitleEd.getText().toString().trim();
        String taxesNum = taxesNumEd.getText().toString().trim();
        String comMobile = comMobileEd.getText().toString().trim();
        String comAddress = comAddressEd.getText().toString().trim();
        String comBankName = comBankNameEd.getText().toString().trim();
        String comBankNumber = comBankNumberEd.getText().toString().trim();

        String name = nameEd.getText().toString().trim();
        String mobile = mobileEd.getText().toString().trim();

        String address = addressEd.getText().toString().trim();
        // The checks run in order (order id, title, then tax number for the company type). The
        // first failure shows a toast and returns before the dialog opens or any request is sent.
        if (orderId.equals("-1")) {
            PrintUtil.toastMakeText("订单编号异常");
            return;
        }
        if (title.equals("")) {
            PrintUtil.toastMakeText("发票抬头不能为空");
            return;
        }
        if (type.equals("company") && taxesNum.equals("")) {
            PrintUtil.toastMakeText("公司税号不能为空");
            return;
        }
        waitDialog.show();
        ProjectBo.addInvoice(orderId, type, title, taxesNum, invoicePrice, comMobile, comAddress, comBankName, comBankNumber, name, mobile, "", address, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result r) {
                // On success the form closes, and the choose list reloads in its onResume.
                if (r.isSuccess()) {
                    PrintUtil.toastMakeText("提交成功");
                    finish();
                } else {
                    r.printErrorMsg();
                }
                // Closed after either outcome, so an error result leaves the form open with the
                // dialog gone and the input kept for another try.
                waitDialog.dismiss();
            }
        });
    }
}
