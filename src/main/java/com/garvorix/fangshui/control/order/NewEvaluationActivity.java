/*
 * Lets the user rate each person tied to an order. initData fetches that list through
 * UserBo.userOrderEvaluation, and initAddLayoutView inflates one row per person into addLayout,
 * each with a rating bar and a text box. On confirm, submitEva reads the rows back in order and
 * checks that each has a rating and text. It then sends all ratings in one UserBo.addEval call as
 * three comma-joined strings whose positions line up, and the screen closes once the server
 * accepts them.
 */
package com.garvorix.fangshui.control.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.EvaluationBean;

import java.util.ArrayList;
import java.util.List;

public class NewEvaluationActivity extends BaseActivity {
    @FindViewById(id = R.id.data_layout)
    private LinearLayout addLayout;
    @FindViewById(id = R.id.confirm)
    private TextView confirm;

    private WaitDialog waitDialog;
    private int orderId;
    /**
     * Holds the fetched list. Row i of addLayout belongs to element i, which submitEva relies on
     * when it pairs each row with a user id.
     */
    private List<EvaluationBean> evaluationList = new ArrayList<>();
    /**
     * Rebuilt on each submit as comma-joined values, one per row in row order.
     */
    private String userId = "";
    private String remarks = "";
    private String evalNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_evaluation);
        initView();
        initData();
    }

    private void initView() {
        // A missing extra leaves -1, which is still sent to both requests.
        orderId = getIntent().getIntExtra("orderId", -1);

        waitDialog = new WaitDialog(mActivity);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEva();
            }
        });
    }

    private void initData() {
        waitDialog.show();
        UserBo.userOrderEvaluation(orderId + "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int stateCode, Result result) {
                if (result.isSuccess()) {
                    evaluationList = result.getListObj(EvaluationBean.class);
                    initAddLayoutView();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Appends rows without clearing addLayout, so it expects to run once on an empty layout.
     */
    private void initAddLayoutView() {
        for (int i = 0; i < evaluationList.size(); i++) {
            View view = mInflater.inflate(R.layout.item_evaluation_new, null);
            CircleImageView headImg = view.findViewById(R.id.head);
            TextView nameTv = view.findViewById(R.id.name);
            TextView mobileTv = view.findViewById(R.id.mobile);
            TextView believeTv = view.findViewById(R.id.believe_data);
            GeekBitmap.display(mActivity, headImg, evaluationList.get(i).getAvatarUrl());
            nameTv.setText(evaluationList.get(i).getNickName());
            mobileTv.setText(evaluationList.get(i).getMobile());
            believeTv.setText("信任值:" + evaluationList.get(i).getUserNumber());
            addLayout.addView(view);
        }
    }


    /**
     * Any row without a rating or text stops the whole submit with a toast, and nothing is sent.
     */
    private void submitEva() {
        // Reset so that a submit retried after a failed check does not reuse text from the earlier
        // pass.
        remarks = "";
        evalNumber = "";
        userId = "";
        PrintUtil.log("data:评论人数:" + addLayout.getChildCount());
        for (int i = 0; i < addLayout.getChildCount(); i++) {
            View tempV = addLayout.getChildAt(i);
            EditText edit = (EditText) tempV.findViewById(R.id.text);
            RatingBar startview = tempV.findViewById(R.id.startview);
            // Any rating above zero is accepted.
            if (startview.getRating() <= 0) {
                PrintUtil.toastMakeText("您还未进行评分");
                return;
            }
            String text1 = edit.getText().toString();
            text1 = text1.trim();
            // 半角逗号是提交时的分隔符，内容中的逗号换成全角
            text1 = text1.replaceAll(",", "，");
            if (text1.equals("")) {
                PrintUtil.toastMakeText("评价内容不得为空");
                return;
            }

            remarks += text1 + ",";
            userId += evaluationList.get(i).getUserId() + ",";
            // Stars are scaled to a score out of 100 after the fraction is dropped: 4 stars give
            // 80, and 3.5 stars give 60.
            evalNumber += ((int) startview.getRating()) * 20 + ",";
        }
        // Removes the trailing comma. With no rows the strings are empty and nothing is sent,
        // so at least one row is required.
        if (userId.isEmpty()) {
            return;
        }
        userId = userId.substring(0, userId.length() - 1);
        remarks = remarks.substring(0, remarks.length() - 1);
        evalNumber = evalNumber.substring(0, evalNumber.length() - 1);
        PrintUtil.log("http--->userId:" + userId + "   remarks:" + remarks);
        // Unlike the loading request, this one shows no wait dialog. On failure the error is shown
        // and the filled rows stay for another try.
        UserBo.addEval(userId, orderId, remarks, evalNumber, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int stateCode, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("评论成功!");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
