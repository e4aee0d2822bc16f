/*
 * Shows deposit details for one finished project at a time and lets a worker account pay the
 * deposit. initData fetches the project list, using JobBo for "work" users and OrderBo for
 * everyone else. It keeps selectedNo within range and passes that index to initContentData.
 * initContentData loads the warranty record for the project's orderId, and initContentView renders
 * it. Picking a project in the chooser stores the index and reruns initData. setUserVisibleHint
 * reloads the data each time the fragment becomes visible after its view exists.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.JobBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.mine.BankCardActivity;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.financiaData.FinProjectEntity;
import com.garvorix.fangshui.entity.financiaData.WarrantyEntity;
import com.garvorix.fangshui.view.ListViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 【保证金】
 */
public class GuaranteeFragment extends GeekFragment {

    @FindViewById(id=R.id.parent)
    private LinearLayout parent;

    @FindViewById(id=R.id.change_pro)
    private TextView proTv;

    @FindViewById(id=R.id.confirm)
    private TextView confirm;

    @FindViewById(id=R.id.reback_time)
    private TextView reBackTimeTv;

    @FindViewById(id=R.id.money)
    private TextView moneyTv;

    @FindViewById(id=R.id.rate)
    private TextView rateTv;

    @FindViewById(id=R.id.save_money)
    private TextView saveMoneyTv;

    @FindViewById(id=R.id.pay_time)
    private TextView payTimeTv;

    @FindViewById(id=R.id.content_layout)
    private LinearLayout contentLayout;

    @FindViewById(id=R.id.state_layout)
    private LinearLayout stateView;

    private WaitDialog waitDialog;

    private Dialog chooseDialog;

    /**
     * Each successful response replaces this list object outright rather than adding to it.
     */
    private List<FinProjectEntity> projectList =  new ArrayList<>();
    private List<String> proNameList =  new ArrayList<>();

    /**
     * -1 means nothing chosen yet, and the first load selects 0. A chosen index survives reloads
     * while it is within the size of the newly loaded list; otherwise 0 is selected.
     */
    private int selectedNo = -1;
    private int pageNum;
    private String orderId;

    private ProjectChooseDialog proChooseDialog;

    private WarrantyEntity warrantyEntity;
    /**
     * Always two decimals with at least one integer digit: 1234.5 becomes "1234.50" and 0.05
     * becomes "0.05".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * setUserVisibleHint can be called before onCreateView. This flag keeps initData from touching
     * views that are not yet bound.
     */
    private boolean isCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = setContentView(inflater, R.layout.fragment_financial_guarantee,
                container, false);
        isCreated = true;
        initView();
        initData();
        return v;
    }

    private void initView(){
        waitDialog = new WaitDialog(mActivity);
        proChooseDialog =  new ProjectChooseDialog(mActivity);
        proTv.setOnClickListener(click);

        // The confirm button's visibility set here is only a starting state. initContentView
        // overrides it once a warranty record loads.
        if (UserCache.getType().equals("work")){
            stateView.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.VISIBLE);
        }else{
            stateView.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }

        confirm.setOnClickListener(click);
    }

    private void initData(){
        if (UserCache.getType().equals("work")){
            waitDialog.show();
            // Both lists are emptied before the request, so the chooser shows nothing stale while
            // the load runs or after it fails.
            proNameList.clear();
            projectList.clear();
            JobBo.jobBudgetList("finish", "whole", new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()){
                        projectList = result.getListObj(FinProjectEntity.class);
                        if (projectList.size() > 0){
                            proTv.setText(projectList.get(0).getOrderName());
                            // The saved index is kept only if it still fits. Example: selectedNo 3
                            // with a reloaded list of 2 projects resets to 0 and shows the first
                            // name.
                            if (selectedNo == -1 || selectedNo >= projectList.size()){
                                selectedNo = 0;
                                proTv.setText(projectList.get(0).getOrderName());
                            }else {
                                proTv.setText(projectList.get(selectedNo).getOrderName());
                            }
                            proNameList.clear();
                            for (int i = 0; i < projectList.size(); i++){
                                proNameList.add(i, projectList.get(i).getOrderName());
                            }
                            contentLayout.setVisibility(View.VISIBLE);
                            initContentData(selectedNo);
                        }else{
                            proTv.setText("暂无项目");
                            contentLayout.setVisibility(View.GONE);
                            // Nulling the record here makes the confirm click, which checks for
                            // null, do nothing when there are no projects.
                            warrantyEntity = null;
                        }
                    }else{
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }else{
            waitDialog.show();
            proNameList.clear();
            projectList.clear();
            OrderBo.userBudget("finish", "whole", new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()){
                        projectList = result.getListObj(FinProjectEntity.class);
                        if (projectList.size() > 0){
                            proTv.setText(projectList.get(0).getOrderName());
                            if (selectedNo == -1 || selectedNo >= projectList.size()){
                                selectedNo = 0;
                                proTv.setText(projectList.get(0).getOrderName());
                            }else {
                                proTv.setText(projectList.get(selectedNo).getOrderName());
                            }
                            proNameList.clear();
                            for (int i = 0; i < projectList.size(); i++){
                                proNameList.add(i, projectList.get(i).getOrderName());
                            }
                            contentLayout.setVisibility(View.VISIBLE);
                            initContentData(selectedNo);
                        }else{
                            proTv.setText("暂无项目");
                            contentLayout.setVisibility(View.GONE);
                        }
                    }else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    private void initContentData(int position){
        // position must be a valid index into projectList. Both callers pass selectedNo only after
        // clamping it.
        orderId = projectList.get(position).getOrderId();

        waitDialog.show();
        OrderBo.warrantyList(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()){
                    warrantyEntity = result.getObj(WarrantyEntity.class);
                    // A successful reply with no record shows the shared empty view with a count
                    // of 0 and hides the details.
                    if (warrantyEntity == null){
                        ListViewHelper.checkEmptyView(mActivity, 0, parent);
                        contentLayout.setVisibility(View.GONE);
                    }else{
                        contentLayout.setVisibility(View.VISIBLE);
                        initContentView();
                    }
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initContentView(){
        reBackTimeTv.setText(TimeUtil.getDateToString(warrantyEntity.getRestoreTime(), TimeUtil.DEFAULT_DAY_FORMAT));
        moneyTv.setText(df.format(warrantyEntity.getTotalPrice()) + " 元");

        // The scale is a fraction, so 0.05 is shown as "5.00%".
        double rate = warrantyEntity.getScale() * 100;
        rateTv.setText(df.format(rate) + "%");

        saveMoneyTv.setText(df.format(warrantyEntity.getPrice()) + " 元");
        payTimeTv.setText(TimeUtil.getDateToString(warrantyEntity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));

        // Payment is offered only for a worker account whose deposit state is exactly "freeze".
        if (warrantyEntity.getState().equals("freeze") && UserCache.getType().equals("work")){
            confirm.setVisibility(View.VISIBLE);
        }else {
            confirm.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == proTv){
                // The listener is registered again on every open, using the current proNameList,
                // so the choices follow the latest load.
                proChooseDialog.setConfirmListener(proNameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String proName, int position) {
                        proTv.setText(proName);
                        // The new index is stored before the list is refetched. initData keeps it
                        // if the fresh list is still large enough.
                        selectedNo = position;
                        initData();
                    }
                });
                proChooseDialog.show();
            }else if (v == confirm && warrantyEntity != null){
                Intent intent = new Intent(mActivity, BankCardActivity.class);
                intent.putExtra("type", "Guarantee");
                // The deposit amount shown in saveMoneyTv is sent, not the total price. The record
                // id goes under the key "guraId".
                intent.putExtra("money", warrantyEntity.getPrice());
                intent.putExtra("guraId", warrantyEntity.getId());
                startActivity(intent);
            }

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
        //菜单切换之后执行
        if (isVisibleToUser) {
            initData();
        }

    }
}
