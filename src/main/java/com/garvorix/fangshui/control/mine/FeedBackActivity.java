/*
 * Collects a free-text opinion and submits it through UserBo.feedBack, closing the screen after
 * the server accepts it. The wait dialog is created in onCreate before the send listener is
 * attached, and it is shown only after the input passes the empty check.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.text.TextUtils;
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

public class FeedBackActivity extends BaseActivity {

    @FindViewById(id = R.id.feedBack)
    private EditText feedBackEt;
    @FindViewById(id = R.id.send)
    private TextView sendTv;

    private WaitDialog waitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        waitDialog = new WaitDialog(mActivity);
        sendTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendTv) {
                String name = feedBackEt.getText().toString();
                // Only a zero-length string is rejected; the text is not trimmed, so input of
                // whitespace alone is sent as it is.
                if (TextUtils.isEmpty(name)) {
                    PrintUtil.toastMakeText("请输入意见");
                    return;
                }
                waitDialog.show();
                UserBo.feedBack(name, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int uuid, Result result) {
                        // On failure the screen stays open with the text kept, and the dialog is
                        // dismissed on both paths.
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("提交成功");
                            finish();
                        }else result.printErrorMsg();
                        waitDialog.dismiss();
                    }
                });
            }
        }
    };
}
