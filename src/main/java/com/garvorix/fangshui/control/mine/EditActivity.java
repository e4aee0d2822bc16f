/*
 * Lets the user change a nickname: the confirm button reads the text field, rejects a blank value
 * and sends the rest to UserBo.updateInfo, closing the screen once the server reports success. The
 * wait dialog is created in onCreate before the click listener is attached, so it exists whenever
 * a click can fire.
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

public class EditActivity extends BaseActivity {

    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setLight();
        waitDialog = new WaitDialog(mActivity);
        initData();
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces becomes empty and is rejected by
                // the check below instead of being sent.
                final String nickName = nameEt.getText().toString().trim();
                if("".equals(nickName)){
                    PrintUtil.toastMakeText("昵称内容不能为空");
                    return;
                }
                waitDialog.show();
                // Only the second argument carries a value; the nickname is the one field passed
                // and all the others are null.
                UserBo.updateInfo(null, nickName, null, null, null, null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int uuid, Result result) {
                        // On failure the screen stays open with the entered text so the user can
                        // retry; the dialog is dismissed either way.
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("修改成功");
                            finish();
                        }else result.printErrorMsg();
                        waitDialog.dismiss();
                    }
                });
            }
        });

    }

    private void initData() {
    }
}
