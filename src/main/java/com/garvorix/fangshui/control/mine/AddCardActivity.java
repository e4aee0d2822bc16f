/*
 * Collects a holder name, card number, bank name and branch from four text fields and adds the
 * card through UserBo.insertBank. Only the card number's length is checked before sending. A wait
 * dialog stays up until the callback arrives, and the screen closes only when the server reports
 * success.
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

/**
 * -------------------------------------
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity {

    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.bank_card)
    private EditText bankCardEt;
    @FindViewById(id = R.id.bank_name)
    private EditText bankNameEt;
    @FindViewById(id = R.id.branch)
    private EditText branchEt;
    @FindViewById(id = R.id.add)
    private TextView addTv;

    /**
     * Created in initView, shown just before the request and dismissed in the callback whatever
     * the outcome.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initView();
    }

    /**
     * Called from onCreate after setContentView, so the annotated fields refer to this layout's
     * views.
     */
    private void initView(){
        waitDialog = new WaitDialog(mActivity);
        addTv.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv){
                String name = nameEt.getText().toString();
                String bankCard = bankCardEt.getText().toString();
                String bankName = bankNameEt.getText().toString();
                String branch = branchEt.getText().toString();
                // Only the card number is validated, and only by character count: 15 to 20
                // inclusive passes. A 16-character number is sent, while 14 or 21 characters are
                // rejected. Digits are not checked, and the other three fields may be empty.
                if (bankCard.length() > 20 || bankCard.length() < 15 ){
                    PrintUtil.toastMakeText("银行卡长度有误，请审核");
                    return;
                }
                waitDialog.show();
                // The arguments go in the order branch, bank name, card number, holder name, which
                // is the reverse of how the fields are read above.
                UserBo.insertBank(branch, bankName, bankCard, name, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int id, Result result) {
                        if (result.isSuccess()){
                            PrintUtil.toastMakeText("添加成功");
                            finish();
                        }else {
                            result.printErrorMsg();
                        }
                        // Runs for both success and failure, so the dialog is closed even when
                        // finish() has already been requested.
                        waitDialog.dismiss();
                    }
                });
            }
        }
    };

}
