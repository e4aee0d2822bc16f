/*
 * Shows a customer-service screen in which three fixed rows open QuestionActivity with a "type"
 * extra, and a list of contact entries fetched through UserBo.customerCenter is drawn as rows in a
 * container. onCreate binds the layout, then initView creates the wait dialog and wires the rows,
 * then initData shows that dialog and starts the request. That order matters because initData uses
 * the dialog. The request's success callback replaces cusList and hands it to addView, which
 * rebuilds the rows from it.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.MineCenterEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceActivity extends BaseActivity {

    @FindViewById(id = R.id.addMobLayout)
    private LinearLayout mobLayout;

    @FindViewById(id = R.id.orderLayout)
    private View orderLayout;
    @FindViewById(id = R.id.payLayout)
    private View payLayout;
    @FindViewById(id = R.id.ruleLayout)
    private View ruleLayout;
    /**
     * Starts empty and is replaced wholesale by the parsed response, never appended to; addView
     * reads whatever it holds at the moment it runs.
     */
    private List<MineCenterEntity> cusList = new ArrayList<>();

    private WaitDialog waitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initView();
        initData();
    }


    private void initView() {
        waitDialog = new WaitDialog(mActivity);

        ruleLayout.setOnClickListener(click);
        orderLayout.setOnClickListener(click);
        payLayout.setOnClickListener(click);

    }


    /**
     * One listener serves all three rows and picks the target by comparing the clicked view's
     * identity with the bound fields. The branches differ only in the "type" string sent to
     * QuestionActivity, and a view matching none of the fields does nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ruleLayout) {
                Intent intent = new Intent(mActivity, QuestionActivity.class);
                intent.putExtra("type", "rule");
                startActivity(intent);
            } else if (v == orderLayout) {
                Intent intent = new Intent(mActivity, QuestionActivity.class);
                intent.putExtra("type", "order");
                startActivity(intent);
            } else if (v == payLayout) {
                Intent intent = new Intent(mActivity, QuestionActivity.class);
                intent.putExtra("type", "pay");
                startActivity(intent);

            }
        }
    };


    private void initData() {
        waitDialog.show();
        UserBo.customerCenter(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int uuid, Result result) {
                // The dialog is dismissed on both the success and the error path; on error cusList
                // keeps its previous contents and no rows are rebuilt.
                if (result.isSuccess()) {
                    cusList = result.getListObj(MineCenterEntity.class);
                    addView();
                } else result.printErrorMsg();
                waitDialog.dismiss();
            }
        });
    }

    @FindViewById(id = R.id.addQQLayout)
    private LinearLayout qqLayout;
    @FindViewById(id = R.id.addWechatLayout)
    private LinearLayout wechatLayout;

    private void addView() {
        // All three containers are emptied first so a repeated call does not duplicate rows, but
        // only mobLayout is filled below; qqLayout and wechatLayout stay empty after this method.
        qqLayout.removeAllViews();
        wechatLayout.removeAllViews();
        mobLayout.removeAllViews();
        for (int i = 0; i < cusList.size(); i++) {
            View view = mInflater.inflate(R.layout.item_custom_mobile, null);
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            TextView mobileTv = view.findViewById(R.id.mobile);
            // Each row reads "title: mobile", so an entry with title Sales and mobile 123 is shown
            // as "Sales: 123".
            mobileTv.setText(cusList.get(i).getTitle() + ": " + cusList.get(i).getMobile());
            mobLayout.addView(view);
        }
    }

}
