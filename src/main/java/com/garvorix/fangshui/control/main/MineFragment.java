/*
 * Profile screen whose content depends on the account type in UserCache. onCreateView inflates the
 * layout, then initView creates the dialogs, attaches one shared click listener to the tappable
 * views and shows or hides rows for "work" accounts versus all others. initData fetches the
 * current user through UserBo.userInfo and fills the name, account and avatar, plus the trust
 * value and balance for "work" accounts. It runs on every resume and on every hide or show of the
 * fragment. The fetched User is kept in a field that the shop and insurance clicks read.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.mine.BankCardActivity;
import com.garvorix.fangshui.control.mine.BondActivity;
import com.garvorix.fangshui.control.mine.ColleagueActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.control.mine.CustomServiceActivity;
import com.garvorix.fangshui.control.mine.EvaluationListActivity;
import com.garvorix.fangshui.control.mine.FeedBackActivity;
import com.garvorix.fangshui.control.mine.FinaceCenterActivity;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.mine.ProgramListActivity;
import com.garvorix.fangshui.control.mine.ServiceProgressActivity;
import com.garvorix.fangshui.control.mine.SettingActivity;
import com.garvorix.fangshui.control.mine.WalletActivity;
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleActivity;
import com.garvorix.fangshui.control.mine.invoice.InvoiceChooseActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.FoundJobListActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.control.v4.business.BusinessActivity;
import com.garvorix.fangshui.control.v4.business.BusinessDetailActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.User;

import java.text.DecimalFormat;

public class MineFragment extends GeekFragment {
    /**
     * shopTv and shop2Tv are the shop and insurance rows, held as plain Views; clickListener opens
     * their screens only once user has been loaded.
     */
    @FindViewById(id = R.id.shop_layout)
    private View shopTv;
    @FindViewById(id = R.id.insurance_layout)
    private View shop2Tv;
    @FindViewById(id = R.id.info)
    private View info;
    @FindViewById(id = R.id.invoice)
    private TextView invoiceTv;

    /**
     * initView shows or hides line, line2, line4, line5 and line6 together with the account-type
     * rows.
     */
    @FindViewById(id = R.id.line)
    private View line;
    @FindViewById(id = R.id.line2)
    private View line2;
    @FindViewById(id = R.id.line3)
    private View line3;
    @FindViewById(id = R.id.line4)
    private View line4;
    @FindViewById(id = R.id.line5)
    private View line5;
    @FindViewById(id = R.id.line6)
    private View line6;
    @FindViewById(id = R.id.bond)
    private TextView bondTv;
    @FindViewById(id = R.id.wallet)
    private TextView walletTv;
    @FindViewById(id = R.id.colleague_layout)
    private View colleagueLayout;
    @FindViewById(id = R.id.find_work)
    private TextView findWorkTv;
    @FindViewById(id = R.id.cost)
    private TextView costTv;
    @FindViewById(id = R.id.add_people)
    private TextView addPeopleTv;
    @FindViewById(id = R.id.surplus_market)
    private TextView surplusMarketTv;
    @FindViewById(id = R.id.evaluation)
    private TextView evaluationTv;
    @FindViewById(id = R.id.feedBack)
    private TextView feedbackTv;
    @FindViewById(id = R.id.bank)
    private TextView bankTv;
    @FindViewById(id = R.id.finace_center)
    private TextView finCenterTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.progress)
    private TextView progressTv;
    @FindViewById(id = R.id.findwork_line)
    private View findWorkLine;
    @FindViewById(id = R.id.service_progress)
    private TextView serProgressTv;
    @FindViewById(id = R.id.account)
    private TextView accountTv;

    @FindViewById(id = R.id.setting)
    private ImageView settingIv;
    @FindViewById(id = R.id.share)
    private TextView shareTv;
    @FindViewById(id = R.id.us)
    private TextView usTv;
    @FindViewById(id = R.id.more_info)
    private LinearLayout userMoreInfoLayout;
    @FindViewById(id = R.id.show_user_layout)
    private LinearLayout userLayout;
    /**
     * Null until the first successful initData, and the shop and insurance branches of
     * clickListener do nothing while it is null.
     */
    private User user;
    /**
     * Created in initView before the first initData shows it.
     */
    private WaitDialog waitDialog;
    private ShareDialog shareDialog;
    private ConfirmDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs right after inflation and before the fragment resumes, so the dialogs and
        // listeners exist before onResume first calls initData.
        View view = setContentView(inflater, R.layout.fragment_mine, container,
                false);
        initView();
        return view;
    }

    /**
     * Public, and called from onResume and onHiddenChanged. Every call shows the wait dialog and
     * sends a new request, and each successful reply overwrites user and the views.
     */
    public void initData() {
        waitDialog.show();
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    user = result.getObj(User.class);
                    // An empty nickname is replaced by fixed placeholder text instead of a blank
                    // name.
                    if(user.getNickName().equals("")){
                        nameTv.setText("未设置昵称");
                    }else{
                        nameTv.setText(user.getNickName());
                    }
                    // Trust value and balance are filled only for "work" accounts, the same type
                    // for which initView makes those rows visible.
                    if (UserCache.getType().equals("work")) {
                        // Math.round drops the fraction to the nearest whole value, e.g. 87.6
                        // shows as 88.
                        evaluationTv.setText("我的信任值\n" + Math.round(user.getEvalNumber()));
                        // The balance goes through df, so it always has two decimals.
                        walletTv.setText("我的余额(元)\n" + df.format(user.getWaller()));
                    }
                    // The account label shows the mobile number for every account type.
                    accountTv.setText("账号:" + user.getMobile());
                    GeekBitmap.display(mActivity, headIv, user.getAvatarUrl());
                } else {
                    result.printErrorMsg();
                }
                // Dismissed in both branches so the dialog closes after a failed reply too.
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        shareDialog = new ShareDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
        // Every view below shares clickListener, which tells them apart by identity, so a view
        // added here also needs a branch there.
        settingIv.setOnClickListener(clickListener);
        info.setOnClickListener(clickListener);
        shopTv.setOnClickListener(clickListener);
        shop2Tv.setOnClickListener(clickListener);
        colleagueLayout.setOnClickListener(clickListener);
        costTv.setOnClickListener(clickListener);
        evaluationTv.setOnClickListener(clickListener);
        walletTv.setOnClickListener(clickListener);
        feedbackTv.setOnClickListener(clickListener);
        bondTv.setOnClickListener(clickListener);
        shareTv.setOnClickListener(clickListener);
        usTv.setOnClickListener(clickListener);
        finCenterTv.setOnClickListener(clickListener);
        bankTv.setOnClickListener(clickListener);
        progressTv.setOnClickListener(clickListener);
        addPeopleTv.setOnClickListener(clickListener);
        surplusMarketTv.setOnClickListener(clickListener);
        invoiceTv.setOnClickListener(clickListener);
        findWorkTv.setOnClickListener(clickListener);
        serProgressTv.setOnClickListener(clickListener);
        // Visibility is set only here, from the type read once at view creation. bondTv is hidden
        // in both branches. The colleague, cost, progress, service-progress, add-people and
        // surplus-market rows are left alone and keep the visibility set in the layout.
        if (UserCache.getType().equals("work")) {
            bondTv.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            walletTv.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            invoiceTv.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            evaluationTv.setVisibility(View.VISIBLE);
            bankTv.setVisibility(View.VISIBLE);
            userMoreInfoLayout.setVisibility(View.VISIBLE);
            // For "work" accounts the more-info block replaces the plain user layout, and the
            // other branch swaps them back.
            userLayout.setVisibility(View.GONE);
            line4.setVisibility(View.VISIBLE);
            finCenterTv.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            findWorkTv.setVisibility(View.VISIBLE);
            findWorkLine.setVisibility(View.VISIBLE);
        } else {
            line4.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            invoiceTv.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            bondTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            walletTv.setVisibility(View.GONE);
            evaluationTv.setVisibility(View.GONE);
            bankTv.setVisibility(View.GONE);
            userMoreInfoLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            finCenterTv.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            findWorkTv.setVisibility(View.GONE);
            findWorkLine.setVisibility(View.GONE);
        }
    }

    /**
     * Set at construction, before any initData reply can use it. The pattern keeps at least one
     * integer digit and exactly two decimals, e.g. 12.5 becomes "12.50", 0 becomes "0.00" and
     * 1234.567 becomes "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * Each branch compares the clicked view by reference, and a view with no matching branch is
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == info) {
                startActivity(new Intent(mActivity, InfoActivity.class));
            } else if (v == settingIv) {
                startActivity(new Intent(mActivity, SettingActivity.class));
            } else if (v == shopTv && user != null) {
                // A "y" flag opens the business detail screen. Any other value, null included,
                // opens BusinessActivity and passes the raw value on as "typeCode".
                if ("y".equals(user.getTypeBusiness())) {
                    Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                    intent.putExtra("type", "shop");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, BusinessActivity.class);
                    intent.putExtra("typeCode", user.getTypeBusiness());
                    intent.putExtra("type", "shop");
                    startActivity(intent);
                }
            } else if (v == shop2Tv && user != null) {
                // Same rule as the shop row, using the insurance flag and "insurance" as the type
                // extra.
                if ("y".equals(user.getTypeInsurance())) {
                    Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                    intent.putExtra("type", "insurance");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, BusinessActivity.class);
                    intent.putExtra("typeCode", user.getTypeInsurance());
                    intent.putExtra("type", "insurance");
                    startActivity(intent);
                }
            } else if (v == colleagueLayout) {
                startActivity(new Intent(mActivity, ColleagueActivity.class));
            } else if (v == costTv) {
                startActivity(new Intent(mActivity, CostActivity.class));
            } else if (v == evaluationTv) {
                startActivity(new Intent(mActivity, EvaluationListActivity.class));
            } else if (v == feedbackTv) {
                startActivity(new Intent(mActivity, FeedBackActivity.class));
            } else if (v == walletTv) {
                startActivity(new Intent(mActivity, WalletActivity.class));
            } else if (v == bondTv) {
                startActivity(new Intent(mActivity, BondActivity.class));
            } else if (v == shareTv) {
                // The share dialog is created once and reused, and each tap sets the same address
                // again before showing it.
                shareDialog.setUrl("http://api.app-share.example/user/share_app.htm");
                shareDialog.show();
            } else if (v == usTv) {
                startActivity(new Intent(mActivity, CustomServiceActivity.class));
            } else if (v == bankTv) {
                Intent intent = new Intent(mActivity, BankCardActivity.class);
                intent.putExtra("type", "mine");
                startActivity(intent);
            } else if (v == progressTv) {
                startActivity(new Intent(mActivity, ServiceProgressActivity.class));
            } else if (v == serProgressTv) {
                // progressTv opens ServiceProgressActivity, while serProgressTv opens
                // ProgramListActivity.
                startActivity(new Intent(mActivity, ProgramListActivity.class));
            } else if (v == finCenterTv) {
                startActivity(new Intent(mActivity, FinaceCenterActivity.class));
            } else if (v == invoiceTv) {
                startActivity(new Intent(mActivity, InvoiceChooseActivity.class));
            } else if (v == addPeopleTv) {
                startActivity(new Intent(mActivity, AddPeopleActivity.class));
            } else if (v == surplusMarketTv) {
                startActivity(new Intent(mActivity, SurplusMarketActivity.class));
            } else if (v == findWorkTv) {
                startActivity(new Intent(mActivity, FoundJobListActivity.class));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the profile again each time the fragment resumes, including the return from any
        // screen it launched.
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        PrintUtil.log("refreshData");
        initData();
    }
}
