/*
 * Shows one message fetched from the server: onCreate builds a wait dialog, then initData sends
 * the id and type from the launching intent to UserBo.messageInfo. The callback fills the photo,
 * title, time and content views and closes the dialog.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.Message;

public class MessageDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.photo)
    private ImageView photoIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Must exist before initData runs, because initData shows it at once.
        waitDialog = new WaitDialog(mActivity);
        initData();
    }

    private void initData() {
        waitDialog.show();
        // A missing "messageId" extra arrives as -1 and a missing "type" as null, and both are
        // passed on unchanged.
        UserBo.messageInfo(getIntent().getIntExtra("messageId", -1), getIntent().getStringExtra("type"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    Message message = result.getObj(Message.class);
                    // TextUtils.isEmpty is true for null as well as "", so a message without a
                    // picture collapses the image view instead of leaving an empty gap.
                    if (!TextUtils.isEmpty(message.getPic())) {
                        photoIv.setVisibility(View.VISIBLE);
                        GeekBitmap.display(mActivity, photoIv, message.getPic());
                    } else {
                        photoIv.setVisibility(View.GONE);
                    }
                    nameTv.setText(message.getTitle());
                    timeTv.setText(TimeUtil.getDateToStringss(message.getUpdateTime()));
                    contentTv.setText(message.getContent());
                }else{
                    result.printErrorMsg();
                }
                // Runs after both branches, so the dialog closes after a failed reply as well as a
                // successful one.
                waitDialog.dismiss();
            }
        });
    }
}
