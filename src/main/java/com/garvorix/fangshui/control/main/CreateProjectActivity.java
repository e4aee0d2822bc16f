/*
 * Lets the user enter a project name and create it through OrderBo.createProject. The TYPE intent
 * extra picks the screen title and is passed through as the project type. An empty name is
 * rejected with a toast before any request is made. On success a toast is shown and the screen
 * closes, and the wait dialog is dismissed after either outcome.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;

public class CreateProjectActivity extends BaseActivity {
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.clear)
    private TextView clearTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_create);

        type = getIntent().getStringExtra("TYPE");// lord
        // Any other type, including a missing extra (null), gets the construction-record title.
        // The raw value, null included, is still sent to createProject.
        if ("lord".equals(type)) {
            titleTv.setText("创建监管记录");
        } else {
            titleTv.setText("创建施工记录");
        }

        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentTv.setText("");
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentTv.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText("请输入项目名称");
                    return;
                }

                // The static helper shows the dialog here, and the callback dismisses it whatever
                // the result.
                final WaitDialog waitDialog = WaitDialog.show(mActivity);
                OrderBo.createProject(type, content, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("发布项目成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
            }
        });

    }


}
