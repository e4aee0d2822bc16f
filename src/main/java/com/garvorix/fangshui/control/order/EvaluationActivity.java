/*
 * Shows one order, fetched by the order and user ids in the launching Intent, and sends the user's
 * three star ratings and a free-text remark for it. onCreate binds the listeners first and then
 * starts the load. The fetched Project is kept in a field that the call button reads, while the
 * confirm button sends only the ids and the current widget values. A wait dialog covers the load
 * and is dismissed when the callback returns, and a successful evaluation closes the screen.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.entity.Project;

public class EvaluationActivity extends BaseActivity {

    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.money)
    private TextView moneyTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.pay)
    private TextView payTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.ratingbar)
    private RatingBar ratingBar;
    @FindViewById(id = R.id.ratingbar2)
    private RatingBar ratingBar2;
    @FindViewById(id = R.id.ratingbar3)
    private RatingBar ratingBar3;
    @FindViewById(id = R.id.remarks)
    private EditText remarksTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    /**
     * Created in initView and shown in initData, so initView has to run first or show() would hit
     * a null field.
     */
    private WaitDialog waitDialog;
    /**
     * Null until the order load succeeds, which is why the call button checks it.
     */
    private Project project;
    /**
     * Both ids come from the launching Intent and are sent again unchanged with the evaluation
     * request.
     */
    private String orderId;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initView();
        initData();
    }

    private void initData(){
        waitDialog.show();
        orderId = getIntent().getStringExtra("orderId");
        userId = getIntent().getStringExtra("userId");
        OrderBo.orderUser(orderId, userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if (result.isSuccess()){
                    project = result.getObj(Project.class);
                    projectNameTv.setText("项目名称："+project.getProjectName());
                    timeTv.setText(project.getTime());
                    // A company value of "hour" is priced per hour, and every other value,
                    // including "day", is shown as per day.
                    if (project.getCompany().equals("hour")){
                        payTv.setText("¥"+project.getFullSkuPrice()+"/小时");
                    }else {
                        payTv.setText("¥"+project.getFullSkuPrice()+"/天");
                    }
                    moneyTv.setText("¥"+project.getRewardPrice());
                    GeekBitmap.display(mActivity, headIv, project.getAvatarUrl());
                    nameTv.setText(project.getNickName());
                }else {
                    // On failure the views keep their layout defaults and project stays null, so
                    // the call button stays inert.
                    result.printErrorMsg();
                }
                // Runs after both branches so the dialog never stays up once a response has
                // arrived.
                waitDialog.dismiss();
            }
        });
    }

    private void initView(){
        waitDialog = new WaitDialog(mActivity);

        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // project is set only after a successful load, so a tap before that does nothing.
                if (project == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call itself, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + project.getMobile()));
                startActivity(intent);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = remarksTv.getText().toString();
                // Each rating is cast to int, which drops any fraction, so a 3.5-star rating is
                // sent as 3. The remark is sent as typed, even when empty.
                OrderBo.insertEval(userId, orderId, (int)ratingBar.getRating(), (int)ratingBar2.getRating(),
                        (int)ratingBar3.getRating(), remarks, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int id, Result result) {
                                if (result.isSuccess()){
                                    PrintUtil.toastMakeText("评价成功");
                                    // The screen closes only on success. On failure it stays open
                                    // with the user's input intact so they can retry.
                                    finish();
                                }else {
                                    result.printErrorMsg();
                                }
                            }
                        });

            }
        });


    }
}
