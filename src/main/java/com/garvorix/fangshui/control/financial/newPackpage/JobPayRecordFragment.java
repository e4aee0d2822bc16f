/*
 * Shows a worker's payment-record screen and switches between two layouts according to the project
 * shown. initData picks a package description from proTv's current text and then shows either
 * clearLayout or allLayout based on that description. initView fills proList with three generated
 * names and hides the right-hand part of both header views.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 【我的收款】
 */
public class JobPayRecordFragment extends GeekFragment {

    @FindViewById(id=R.id.change_pro)
    private TextView proTv;

    @FindViewById(id=R.id.order_model)
    private TextView orderModelTv;

    @FindViewById(id=R.id.clear_model)
    private LinearLayout clearLayout;//清包

    @FindViewById(id=R.id.all_model)
    private LinearLayout allLayout;//全包

    @FindViewById(id=R.id.headinfo1)
    private View headInfo1;

    @FindViewById(id=R.id.headinfo2)
    private View headInfo2;

    /**
     * Filled by initView with "防水维修0" to "防水维修2".
     */
    private List<String> proList =  new ArrayList<>();

    private Dialog chooseDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater, R.layout.fragment_financial_payrecord_job,
                container, false);

        // initData runs before initView, so it reads proTv's text exactly as the layout inflated
        // it.
        initData();
        initView();

        return v;
    }

    private void initView(){
        for (int i = 0; i < 3; i++){
            proList.add(i, "防水维修"+i);
        }
        proTv.setOnClickListener(click);

        ((LinearLayout)headInfo1.findViewById(R.id.rightview)).setVisibility(View.GONE);
        ((LinearLayout)headInfo2.findViewById(R.id.rightview)).setVisibility(View.GONE);
    }

    private void initData(){
        //项目模式根据项目发生变化
        if (!proTv.getText().toString().trim().equals("防水维修0")){
            orderModelTv.setText("全包(人工、耗材、安全、质量、进度)");
        }else {
            orderModelTv.setText("清包(纯劳务，天工，点工)");
        }

        // Both descriptions set just above are longer than two characters, so the two-character
        // prefix can be taken. "全包" shows the full-package layout, and anything else shows the
        // labour-only one.
        if ("全包".equals(orderModelTv.getText().toString().trim().substring(0,2))){
            clearLayout.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
        }else{
            clearLayout.setVisibility(View.VISIBLE);
            allLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == proTv){

            }
        }
    };

}
