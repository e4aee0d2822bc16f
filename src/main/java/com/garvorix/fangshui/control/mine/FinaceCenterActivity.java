/*
 * Shows a list of title and value pairs, fetched through UserBo.finCenter, as two-column rows. In
 * onCreate, initView creates the wait dialog before initData shows it and starts the request. The
 * success callback replaces finList and passes it to initContentView, which rebuilds the rows.
 */
package com.garvorix.fangshui.control.mine;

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

public class FinaceCenterActivity extends BaseActivity {

    @FindViewById(id = R.id.addContent)
    private LinearLayout contentView;

    private List<MineCenterEntity> finList = new ArrayList<>();

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finace_center);
        initView();
        initData();
    }


    private void initView() {
        waitDialog = new WaitDialog(mActivity);

    }

    private void initData() {
        waitDialog.show();
        UserBo.finCenter(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int uuid, Result result) {
                if (result.isSuccess()) {
                    // On error finList and the rows already shown are left unchanged, and the
                    // dialog is dismissed either way.
                    finList = result.getListObj(MineCenterEntity.class);
                    initContentView();
                } else result.printErrorMsg();
                waitDialog.dismiss();
            }
        });
    }

    private void initContentView(){
        // Clearing first keeps a repeated load from stacking a second copy of every row.
        contentView.removeAllViews();
        for (int i = 0; i < finList.size(); i++){
            View contentInflater = mInflater.inflate(R.layout.item_textview_two, null);
            contentInflater.setBackgroundColor(Color.parseColor("#ffffff"));
            TextView tv1 = (TextView) contentInflater.findViewById(R.id.textLeft);
            TextView tv2 = (TextView) contentInflater.findViewById(R.id.textRight);
            tv1.setText(finList.get(i).getTitle());
            // Appending an empty string turns the value into text whatever its type, so setText
            // always receives a CharSequence; a null reference would show as the word null.
            tv2.setText(finList.get(i).getCenter()+"");
            contentView.addView(contentInflater);
        }
    }
}
