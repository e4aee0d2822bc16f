/*
 * Shows the pending budget or settlement figures for one project at a time and lets the signed-in
 * party act on them. A worker (UserCache type "work") approves or rejects through
 * JobBo.jobFinishOrder; any other user edits day rates, quantities and adjustments and sends them
 * through OrderBo.userFinishOrder. initData loads the project list for the role, keeps or resets
 * selectedNo, and passes that index to initDetailLayoutView. initDetailLayoutView fetches the
 * detail and picks one of six layout builders by role and by the order type or state in the reply.
 * Each builder refills the parallel string lists planIdList, itemPriceList or unitPriceList, and
 * numberList, and attaches TextWatchers that keep those lists and the totals in step with the edit
 * fields. userSubmit joins those lists into the request, so a builder must have run first; after a
 * successful submit or verdict the selection returns to the first project and everything reloads.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.JobBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.dialog.TipsDialog;
import com.garvorix.fangshui.entity.financiaData.FinProjectEntity;
import com.garvorix.fangshui.entity.financiaData.JobProjectSimpleEntity;
import com.garvorix.fangshui.entity.financiaData.ProjectSimpleEntity;
import com.garvorix.fangshui.entity.financiaData.ProjectWholeEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BudgetFragment extends GeekFragment {

    /**
     * Shows the chosen project's name and opens the project chooser when tapped; shows "暂无项目" when
     * the list reply is empty.
     */
    @FindViewById(id = R.id.change_pro)
    private TextView proTv;
    /**
     * Bar that holds the action buttons; each builder decides whether it shows, and it is hidden
     * after a successful submit or verdict.
     */
    @FindViewById(id = R.id.confirm_layout)
    private LinearLayout confirmLayout;
    /**
     * Left action button; the click listener reads the text that initView gives it to choose
     * between userSubmit and jobSubmit("normal").
     */
    @FindViewById(id = R.id.confirm)
    private TextView confirmLeftTv;
    /**
     * Right action button, used by workers to send jobSubmit("freeze"); initView hides it for
     * other users.
     */
    @FindViewById(id = R.id.confirm2)
    private TextView confirmRightTv;
    /**
     * Shared panel with the increase field (add), the decrease field (subtra), the grand total
     * (total_price), remarks and rule text. It is reused for every project, so watchers added to
     * its fields stay on them between layouts.
     */
    @FindViewById(id = R.id.adjust)
    private View adjustView;
    /**
     * Container that is emptied and refilled by the whole and indiv builders with either the
     * three-price summary or one row per priced plan.
     */
    @FindViewById(id = R.id.alltype_view)
    private LinearLayout alltypeView;
    /**
     * Contact header (avatar, name, mobile, call button) filled by the whole and indiv builders.
     */
    @FindViewById(id = R.id.headinfo)
    private View headInfo;
    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    @FindViewById(id = R.id.parent)
    private LinearLayout parent;
    @FindViewById(id = R.id.pay_type)
    private TextView payTypeTv;
    /**
     * Body for the whole and indiv layouts; the builders toggle it, simpleScrView and
     * jobSimpleView so that one of the three is visible.
     */
    @FindViewById(id = R.id.scroll_view)
    private View scrollView;
    /**
     * Container for the user's simple-order rows, one per final item.
     */
    @FindViewById(id = R.id.simple_layout)
    private LinearLayout simpleView;
    /**
     * Items total, without the increase and decrease adjustments.
     */
    @FindViewById(id = R.id.total_price)
    private TextView totalMoneyTv;
    @FindViewById(id = R.id.type_detail)
    private TextView typeDetailTv;
    /**
     * The three dialogs are created in initView, which onCreateView runs before initData needs
     * waitDialog.
     */
    private TipsDialog tipsDialog;
    private WaitDialog waitDialog;
    private ProjectChooseDialog proChooseDialog;
    /**
     * Last user simple-order detail, kept from the reply that built the simple layout.
     */
    private ProjectSimpleEntity projectSimple;
    private JobProjectSimpleEntity jobSimpleItem;
    /**
     * Items of a user simple order; each index matches the same index in planIdList, itemPriceList
     * and numberList.
     */
    private List<ProjectSimpleEntity.FinalsBean> finalsList = new ArrayList();
    /**
     * Names shown in the chooser, in projectList order, so a chosen index maps straight back to
     * projectList.
     */
    private List<String> proNameList = new ArrayList<>();
    /**
     * Replaced as a whole by each list reply; selectedNo indexes into it.
     */
    private List<FinProjectEntity> projectList = new ArrayList<>();
    //选择第几条项目信息
    private int selectedNo = -1;
    @FindViewById(id = R.id.payway_view)
    private View paywayView;
    /**
     * Pattern ######0.00 gives at least one integer digit and exactly two decimals, e.g. 1234.5
     * becomes "1234.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Plan or final item ids in server order, joined by ArrayUtil.listToString for userSubmit,
     * which refuses to send when the joined text is empty.
     */
    private List<String> planIdList = new ArrayList<>();
    /**
     * Day rate per item for simple orders, as text; sent by userSubmit in place of unitPriceList
     * when orderType is "simple".
     */
    private List<String> itemPriceList = new ArrayList<>();
    /**
     * Per-plan prices for whole and indiv orders. The whole layout's watchers write the increase
     * at index 3 and the decrease at index 4; the indiv watchers write the second-to-last and last
     * entries.
     */
    private List<String> unitPriceList = new ArrayList<>();
    /**
     * Quantity or day count per item, as text; each entry must parse as a number before userSubmit
     * sends anything.
     */
    private List<String> numberList = new ArrayList<>();
    /**
     * Type of the chosen project, set by initDetailLayoutView; watchers and userSubmit branch on
     * it ("simple", "whole", "indiv").
     */
    private String orderType;
    private String orderId;
    /**
     * Settlement id sent by userSubmit and jobSubmit; set from the detail reply, and set to null
     * by initSimpleView.
     */
    private String finalId;
    /**
     * Grand total text sent by userSubmit; null for simple orders.
     */
    private String totalPrice;

    /**
     * Container for the worker's read-only simple-order row.
     */
    @FindViewById(id = R.id.jobSimole_layout)
    private LinearLayout jobSimpleView;
    /**
     * Body shown only for the user's simple-order layout.
     */
    @FindViewById(id = R.id.simpeScr)
    private View simpleScrView;
    /**
     * Remarks sent by userSubmit; filled from the worker detail reply or from RemarksActivity's
     * result, and passed to RemarksActivity as its starting text.
     */
    private String remaks = "";
    /**
     * Watchers that initProjectIndiv attaches to the shared add and subtra fields; kept so the
     * next call can detach them before attaching new ones.
     */
    private TextWatcher indivAddWatcher;
    private TextWatcher indivSubWatcher;

    /**
     * Creates the dialogs, wires the click listener and sets the role-specific labels; runs once,
     * from onCreateView.
     */
    private void initView() {
        tipsDialog = new TipsDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        proChooseDialog = new ProjectChooseDialog(mActivity);
        proTv.setOnClickListener(click);
        confirmLeftTv.setOnClickListener(click);
        confirmRightTv.setOnClickListener(click);
        // The pay-way section is not used on this page.
        paywayView.setVisibility(View.GONE);

        //隐藏五星好评
        ((RatingBar) headInfo.findViewById(R.id.startview)).setVisibility(View.GONE);

        //隐藏提示
        ((TextView) adjustView.findViewById(R.id.explain)).setVisibility(View.GONE);

        //添加备注
        adjustView.findViewById(R.id.add_sub_explain_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RemarksActivity with the order type and current remarks; the edited text
                // comes back through onActivityResult under RETURN_REMARK.
                Intent intent = new Intent();
                intent.setClass(mActivity, RemarksActivity.class);
                intent.putExtra("type", orderType);
                intent.putExtra("remarks", remaks);
                startActivityForResult(intent, RETURN_REMARK);
            }
        });

        // Workers get approve and reject buttons and the warranty-deposit rule text; other users
        // get a single submit button and the rule about a settlement above 120% of the budget. The
        // click listener later tells the roles apart by this button text.
        if (UserCache.getType().equals("work")) {
            confirmLeftTv.setText("认可");
            confirmRightTv.setText("不认可");
            ((TextView) adjustView.findViewById(R.id.rule)).setText("质保金规则:留存平台，约定返还方式（详情请查看标准中心）");
        } else {
            confirmLeftTv.setText("提交");
            confirmRightTv.setVisibility(View.GONE);
            ((TextView) adjustView.findViewById(R.id.rule)).setText("规则:决算超预算120%。属违规，请线下协商解决。");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isCreated is set only after the content view exists, so setUserVisibleHint loads data
        // only once the views are bound.
        View contentView = setContentView(inflater, R.layout.fragment_financial_content, container, false);
        isCreated = true;
        initView();
        initData();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) return;
        if (isVisibleToUser) {
            initData();
        }
    }

    /**
     * Reloads the project list for the role, then the detail of the selected project. The worker
     * request passes "haswait", the user request "wait"; each shows waitDialog until its reply
     * arrives.
     */
    private void initData() {
        //工人端项目列表
        if (UserCache.getType().equals("work")) {
            waitDialog.show();
            // Clearing the names first means a failed reply leaves the chooser empty rather than
            // showing names from an earlier list.
            proNameList.clear();
            projectList.clear();
            JobBo.jobBudgetList("haswait", new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        // The reply replaces projectList as a whole, so the name list below is
                        // rebuilt from it.
                        projectList = result.getListObj(FinProjectEntity.class);
                        if (projectList.size() > 0) {
                            proTv.setText(projectList.get(0).getOrderName());
                            // -1 means nothing has been chosen yet, so the first project is taken,
                            // as it is when the earlier choice is past the end of the new list.
                            // Otherwise the earlier choice is kept.
                            if (selectedNo == -1 || selectedNo >= projectList.size()) {
                                // E.g. selectedNo 3 with a new list of two projects: 3 >= 2, so
                                // the first project is shown.
                                selectedNo = 0;
                                proTv.setText(projectList.get(0).getOrderName());
                            } else {
                                proTv.setText(projectList.get(selectedNo).getOrderName());
                            }
                            proNameList.clear();
                            for (int i = 0; i < projectList.size(); i++) {
                                // Names are added in list order, so the index the chooser returns
                                // equals the projectList index.
                                proNameList.add(i, projectList.get(i).getOrderName());
                            }
                            //初始化详细布局
                            initDetailLayoutView(selectedNo);
                        } else {
                            // With no projects the title says so and all three bodies and the
                            // action bar are hidden; no detail is requested.
                            proTv.setText("暂无项目");
                            jobSimpleView.setVisibility(View.GONE);
                            simpleScrView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
        //用户端项目列表
        else {
            waitDialog.show();
            proNameList.clear();
            // User side of the same flow; the same index rule picks which project's detail to
            // load.
            OrderBo.userBudget("wait", new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        projectList = result.getListObj(FinProjectEntity.class);
                        if (projectList.size() > 0) {
                            proTv.setText(projectList.get(0).getOrderName());
                            if (selectedNo == -1 || selectedNo >= projectList.size()) {
                                selectedNo = 0;
                                proTv.setText(projectList.get(0).getOrderName());
                            } else {
                                proTv.setText(projectList.get(selectedNo).getOrderName());
                            }
                            proNameList.clear();
                            for (int i = 0; i < projectList.size(); i++) {
                                proNameList.add(i, projectList.get(i).getOrderName());
                            }
                            //初始化详细布局
                            initDetailLayoutView(selectedNo);
                        } else {
                            // With no projects the title says so and the three bodies are hidden;
                            // no detail is requested.
                            proTv.setText("暂无项目");
                            jobSimpleView.setVisibility(View.GONE);
                            simpleScrView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    //初始化详细布局
    private void initDetailLayoutView(int selectedNo) {
        // The index must be within projectList; initData only passes an index it has just checked.
        // type is a final copy, so the reply is read as the type that was requested even if
        // orderType changes before the reply arrives.
        orderType = projectList.get(selectedNo).getOrderType();
        final String type = orderType;
        orderId = projectList.get(selectedNo).getOrderId();
        //工人端
        if (UserCache.getType().equals("work")) {
            waitDialog.show();
            // For simple orders the reply is read as a JobProjectSimpleEntity; otherwise as a
            // ProjectWholeEntity whose own orderType picks the whole or indiv builder. A null type
            // in the reply builds no layout.
            JobBo.jobBudgetDetail(orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        if (type.equals("simple")) {
                            jobSimpleItem = result.getObj(JobProjectSimpleEntity.class);
                            //finalId
                            finalId = jobSimpleItem.getFinalId() + "";
                            if (jobSimpleItem.getOrderType() != null) {
                                initJobSimpleView(jobSimpleItem);
                            }
                        } else {
                            ProjectWholeEntity whole = result.getObj(ProjectWholeEntity.class);
                            //finalId
                            finalId = whole.getFinalId() + "";
                            //获取后台返回的备注信息
                            remaks = whole.getRemarks();
                            if (whole.getOrderType() != null) {
                                if (whole.getOrderType().equals("whole")) {
                                    //综合业务界面
                                    initJobProjectWholeView(whole);
                                } else if (whole.getOrderType().equals("indiv")) {
                                    //单项业务界面
                                    initJobProjectIndiv(whole);
                                }
                            }
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }//用户端
        else {
            waitDialog.show();
            // The user request also sends the order type. Here the builder is chosen by
            // getState(): "indiv" goes to initProjectIndiv, "whole" to initProjectWholeView, and a
            // simple order with a non-null state to initSimpleView.
            OrderBo.userBudgetDetail(orderType, orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        if (type.equals("simple")) {
                            projectSimple = result.getObj(ProjectSimpleEntity.class);
                            if (projectSimple.getState() != null) {
                                initSimpleView(projectSimple);
                            }
                        } else {
                            ProjectWholeEntity whole = result.getObj(ProjectWholeEntity.class);
                            //setFinalId
                            finalId = whole.getFlanId() + "";
                            if (whole.getState() != null) {
                                if (whole.getState().equals("indiv")) {
                                    //调增调减以及其他项目列表都显示这个布局
                                    initProjectIndiv(whole);
                                } else if (whole.getState().equals("whole")) {
                                    //分项预算布局
                                    initProjectWholeView(whole);
                                }
                            }
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    //工人端简单项目列表
    private void initJobSimpleView(JobProjectSimpleEntity projectSimple) {
        // Builds the worker's read-only view of a simple order: one item_finacial_budget row in
        // jobSimpleView, with the other two bodies hidden. Old rows are removed first so a reload
        // does not stack them.
        jobSimpleView.removeAllViews();
        jobSimpleView.setVisibility(View.VISIBLE);
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        View inflate = mInflater.inflate(R.layout.item_finacial_budget, null);
        jobSimpleView.addView(inflate);
        LinearLayout payLay = (LinearLayout) inflate.findViewById(R.id.payway_view);
        payLay.setVisibility(View.GONE);
        //控件初始化
        TextView callBtn = (TextView) inflate.findViewById(R.id.call_btn);
        CircleImageView head = (CircleImageView) inflate.findViewById(R.id.head);
        TextView name = (TextView) inflate.findViewById(R.id.name);
        TextView mobile = (TextView) inflate.findViewById(R.id.mobile);
        EditText dayPrice = (EditText) inflate.findViewById(R.id.day_price);
        EditText dayNumber = (EditText) inflate.findViewById(R.id.day_number);
        TextView totalPrice_Tv = (TextView) inflate.findViewById(R.id.total_price);
        PrintUtil.log(projectSimple.getUrlUser());

        //禁止编辑
        dayPrice.setEnabled(false);
        // Disabled, not focusable and without a key listener, the rate and day fields can't be
        // changed; the worker only reviews the figures.
        dayPrice.setFocusable(false);
        dayPrice.setKeyListener(null);
        dayNumber.setEnabled(false);
        dayNumber.setFocusable(false);
        dayNumber.setKeyListener(null);

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + projectSimple.getMobile()));
                startActivity(intent);
            }
        });
        GeekBitmap.display(mActivity, head, projectSimple.getUrlUser());
        name.setText(projectSimple.getNickName());
        mobile.setText(projectSimple.getMobile());
        // getTotalPrice() is shown as the day rate here, formatted to two decimals.
        dayPrice.setText(df.format(projectSimple.getTotalPrice()) + "");
        dayNumber.setText(projectSimple.getDayNumber() + " 天");
        // Row total = rate × days, e.g. 300 × 4 = 1200, shown as "1200.00 元".
        double simplePrice = projectSimple.getTotalPrice() * projectSimple.getDayNumber();
        totalPrice_Tv.setText(df.format(simplePrice) + " 元");

        // The approve/reject bar shows only when getRovalType() is the text "null"; any other
        // value hides it.
        if (projectSimple.getRovalType().equals("null")) {
            PrintUtil.log("confirmShow1");
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    //工人端综合业务
    private void initJobProjectWholeView(ProjectWholeEntity wholeItem) {
        // Worker's read-only view of a whole order: three plan prices, the fixed increase and
        // decrease, and the grand total. It reads plans by index, so it needs at least five: 0 to
        // 2 priced items, 3 the increase, 4 the decrease.
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // Same rule as the simple view: the bar shows only for the text "null".
        if (wholeItem.getRovalType().equals("null")) {
            PrintUtil.log("confirmShow2");
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }

        jobSimpleView.setVisibility(View.GONE);

        CircleImageView iamge = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameView = (TextView) headInfo.findViewById(R.id.name);
        TextView phoneView = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callTv = (TextView) headInfo.findViewById(R.id.callbtn);

        GeekBitmap.display(mActivity, iamge, wholeItem.getUrlUser());
        nameView.setText("" + wholeItem.getNickName());
        phoneView.setText("" + wholeItem.getMobile());
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + wholeItem.getMobile()));
                startActivity(intent);
            }
        });

        // The lists are rebuilt with one entry per plan and quantity "1" for each.
        planIdList.clear();
        unitPriceList.clear();
        numberList.clear();
        alltypeView.removeAllViews();
        payTypeTv.setText("总价方式(适用于单项业务)");
        typeDetailTv.setText("分项预算 (报价为实、溢价有度、竣工决算、超额违规)");
        TextView total_price_textView = (TextView) adjustView.findViewById(R.id.total_price);

        TextView explain_textView = (TextView) adjustView.findViewById(R.id.add_explain_text);
        if (wholeItem.getRemarks() != null) {
            explain_textView.setText("" + wholeItem.getRemarks());
        } else {
            explain_textView.setText("");
        }
        // The three-price summary row replaces whatever alltypeView held.
        View inflate = mInflater.inflate(R.layout.item_order_detail_all_type, null);
        alltypeView.addView(inflate);
        //控件初始化
        TextView price1 = (TextView) inflate.findViewById(R.id.price1);
        TextView price2 = (TextView) inflate.findViewById(R.id.price2);
        TextView price3 = (TextView) inflate.findViewById(R.id.price3);
        List<ProjectWholeEntity.PlanBean> planList = wholeItem.getPlan();

        for (int i = 0; i < planList.size(); i++) {
            planIdList.add(planList.get(i).getId() + "");
            unitPriceList.add(planList.get(i).getTotalPrice() + "");
            numberList.add("1");
        }
        // Grand total = p0 + p1 + p2 + increase − decrease, e.g. 100 + 200 + 300 + 50 − 20 =
        // 630.00.
        double totle = planList.get(0).getTotalPrice() + planList.get(1).getTotalPrice()
                + planList.get(2).getTotalPrice() + planList.get(3).getTotalPrice() -
                planList.get(4).getTotalPrice();
        total_price_textView.setText("" + df.format(totle));

        // These use the plain double text, e.g. "100.0 元", not df.
        price1.setText(planList.get(0).getTotalPrice() + " 元");
        price2.setText(planList.get(1).getTotalPrice() + " 元");
        price3.setText(planList.get(2).getTotalPrice() + " 元");
        // The items total leaves out the adjustments: 100 + 200 + 300 = "600.00 元" in the same
        // example.
        double sumTotal = planList.get(0).getTotalPrice() + planList.get(1).getTotalPrice() +
                planList.get(2).getTotalPrice();
        totalMoneyTv.setText(df.format(sumTotal) + " 元");

        //调增
        EditText adjust_add_editText = (EditText) adjustView.findViewById(R.id.add);
        // The increase and decrease are shown with df and locked, since the worker only reviews
        // them.
        adjust_add_editText.setText("" + df.format(planList.get(3).getTotalPrice()));
        //禁止编辑
        adjust_add_editText.setEnabled(false);
        adjust_add_editText.setFocusable(false);
        adjust_add_editText.setKeyListener(null);
        adjust_add_editText.setTextColor(Color.parseColor("#333333"));

        //调减
        EditText adjust_sub_editText = (EditText) adjustView.findViewById(R.id.subtra);
        adjust_sub_editText.setText("" + df.format(planList.get(4).getTotalPrice()));
        //禁止编辑
        adjust_sub_editText.setEnabled(false);
        adjust_sub_editText.setFocusable(false);
        adjust_sub_editText.setKeyListener(null);
        adjust_sub_editText.setTextColor(Color.parseColor("#333333"));
    }

    //工人端单项业务
    private void initJobProjectIndiv(ProjectWholeEntity wholeItem) {
        // Worker's read-only view of an indiv order: one row per plan of type "1" showing quantity
        // × unit price, while plans of type "0" whose explain text is "调增" or "调减" fill the
        // increase and decrease fields.
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // Same rule as the other worker views: the bar shows only for the text "null".
        if (wholeItem.getRovalType().equals("null")) {
            PrintUtil.log("confirmShow3");
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }

        jobSimpleView.setVisibility(View.GONE);

        //设置备注
        TextView explain_textView = (TextView) adjustView.findViewById(R.id.add_explain_text);
        if (wholeItem.getRemarks() != null) {
            explain_textView.setText("" + wholeItem.getRemarks());
        } else {
            explain_textView.setText("");
        }

        CircleImageView iamge = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameView = (TextView) headInfo.findViewById(R.id.name);
        TextView phoneView = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callTv = (TextView) headInfo.findViewById(R.id.callbtn);

        GeekBitmap.display(mActivity, iamge, wholeItem.getUrlUser());
        nameView.setText("" + wholeItem.getNickName());
        phoneView.setText("" + wholeItem.getMobile());
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + wholeItem.getMobile()));
                startActivity(intent);
            }
        });

        payTypeTv.setText("单价方式(适用于综合业务)");
        typeDetailTv.setText("单位预算（决算按下列单价结算，超预算违规）");
        TextView total_price_Tv = (TextView) adjustView.findViewById(R.id.total_price);
        alltypeView.removeAllViews();
        // totleMoney sums the priced rows; total_Adjust_Moeny also adds the increase and subtracts
        // the decrease. E.g. rows 2 × 50 and 3 × 10 with increase 20 and decrease 5 give 130.00 元
        // and 145.00.
        double totleMoney = 0;
        double total_Adjust_Moeny = 0;

        //这里面其实没有存planId
        for (int i = 0; i < wholeItem.getPlan().size(); i++) {
            // Type "1" plans are priced rows; each gets its own inflated row with a locked
            // quantity field.
            if (wholeItem.getPlan().get(i).getType().equals("1")) {
                View inflate = mInflater.inflate(R.layout.item_financial_content_compre, null);
                alltypeView.addView(inflate);
                //控件初始化
                TextView explain = (TextView) inflate.findViewById(R.id.explain);
                TextView company = (TextView) inflate.findViewById(R.id.com);
                TextView price = (TextView) inflate.findViewById(R.id.price);
                TextView totalPrice = (TextView) inflate.findViewById(R.id.total_price);
                EditText numberEdit = (EditText) inflate.findViewById(R.id.number);
                //项目数量不可编辑
                numberEdit.setTextColor(Color.parseColor("#333333"));
                numberEdit.setText("" + wholeItem.getPlan().get(i).getPlanNumber());
                numberEdit.setEnabled(false);
                numberEdit.setFocusable(false);
                numberEdit.setKeyListener(null);
                explain.setText(wholeItem.getPlan().get(i).getPlanExplain());
                company.setText(wholeItem.getPlan().get(i).getCom());
                price.setText(df.format(wholeItem.getPlan().get(i).getTotalPrice()) + " 元");
                // Row amount = unit price × quantity, e.g. 50 × 2 = 100.00; it counts toward both
                // totals.
                double totleItemMoney = wholeItem.getPlan().get(i).getTotalPrice() * wholeItem.getPlan().get(i).getPlanNumber();
                totalPrice.setText("" + df.format(totleItemMoney));
                totleMoney += totleItemMoney;
                total_Adjust_Moeny += totleItemMoney;

            }
            // Type "0" plans are adjustments and only change the grand total, matched by their
            // explain text.
            if (wholeItem.getPlan().get(i).getType().equals("0")) {
                if (wholeItem.getPlan().get(i).getPlanExplain().equals("调增")) {
                    EditText adjust_add_editText = (EditText) adjustView.findViewById(R.id.add);
                    adjust_add_editText.setText("" + df.format(wholeItem.getPlan().get(i).getTotalPrice()));
                    //禁止编辑
                    adjust_add_editText.setEnabled(false);
                    adjust_add_editText.setFocusable(false);
                    adjust_add_editText.setKeyListener(null);
                    adjust_add_editText.setTextColor(Color.parseColor("#333333"));
                    //单项 调增每项默认 数量为1
                    total_Adjust_Moeny += wholeItem.getPlan().get(i).getTotalPrice();
                }
                if (wholeItem.getPlan().get(i).getPlanExplain().equals("调减")) {
                    EditText adjust_sub_editText = (EditText) adjustView.findViewById(R.id.subtra);
                    adjust_sub_editText.setText("" + df.format(wholeItem.getPlan().get(i).getTotalPrice()));
                    //禁止编辑
                    adjust_sub_editText.setEnabled(false);
                    adjust_sub_editText.setFocusable(false);
                    adjust_sub_editText.setKeyListener(null);
                    adjust_sub_editText.setTextColor(Color.parseColor("#333333"));
                    total_Adjust_Moeny -= wholeItem.getPlan().get(i).getTotalPrice();
                }
            }
        }
        totalMoneyTv.setText(df.format(totleMoney) + " 元");
        total_price_Tv.setText(df.format(total_Adjust_Moeny) + " ");
    }

    //综合业务布局
    private void initProjectWholeView(ProjectWholeEntity item) {
        // User's editable view of a whole order. It reads five plans by index like the worker
        // version, then lets the user change the increase (index 3) and the decrease (index 4);
        // the watchers write the new values into unitPriceList and recompute the grand total.
        PrintUtil.log("http----->" + "initProjectWholeView");
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // The submit bar is shown for every whole order on the user side.
        confirmLayout.setVisibility(View.VISIBLE);

        CircleImageView iamge = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameView = (TextView) headInfo.findViewById(R.id.name);
        TextView phoneView = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callTv = (TextView) headInfo.findViewById(R.id.callbtn);
        GeekBitmap.display(mActivity, iamge, item.getUrlUser());
        nameView.setText(item.getNickName() + "");
        phoneView.setText(item.getMobile() + "");
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + item.getMobile()));
                startActivity(intent);
            }
        });

        //planIdList存储
        planIdList.clear();
        unitPriceList.clear();
        numberList.clear();
        //清空分项布局
        alltypeView.removeAllViews();
        payTypeTv.setText("总价方式(适用于单项业务)");
        typeDetailTv.setText("分项预算 (报价为实、溢价有度、竣工决算、超额违规)");
        //总价TextView
        TextView total_price_tv = (TextView) adjustView.findViewById(R.id.total_price);

        View inflate = mInflater.inflate(R.layout.item_order_detail_all_type, null);
        alltypeView.addView(inflate);
        //控件赋值 使用inflate
        TextView price1 = (TextView) inflate.findViewById(R.id.price1);
        TextView price2 = (TextView) inflate.findViewById(R.id.price2);
        TextView price3 = (TextView) inflate.findViewById(R.id.price3);
        List<ProjectWholeEntity.PlanBean> itemBeanList = item.getPlan();
        //planIdList赋值
        for (int i = 0; i < itemBeanList.size(); i++) {
            planIdList.add(itemBeanList.get(i).getId() + "");
            // unitPriceList starts with each plan's price as text, so the watchers can re-sum it
            // after an edit.
            unitPriceList.add(item.getPlan().get(i).getTotalPrice() + "");
            numberList.add("1");
        }
        //计算总价
        double totle = itemBeanList.get(0).getTotalPrice() + itemBeanList.get(1).getTotalPrice()
                + itemBeanList.get(2).getTotalPrice() + itemBeanList.get(3).getTotalPrice() -
                itemBeanList.get(4).getTotalPrice();
        total_price_tv.setText("" + df.format(totle));
        //计算三个子列表显示数据
        price1.setText(df.format(itemBeanList.get(0).getTotalPrice()) + " 元");
        price2.setText(df.format(itemBeanList.get(1).getTotalPrice()) + " 元");
        price3.setText(df.format(itemBeanList.get(2).getTotalPrice()) + " 元");
        double sumTotal = itemBeanList.get(0).getTotalPrice() + itemBeanList.get(1).getTotalPrice() +
                itemBeanList.get(2).getTotalPrice();
        totalMoneyTv.setText(df.format(sumTotal) + " 元");

        //调增 初始化赋值
        EditText explain_add = (EditText) adjustView.findViewById(R.id.add);
        explain_add.setText(df.format(itemBeanList.get(3).getTotalPrice()));
        // adjustView's fields are shared, so the orderType check keeps this watcher from acting
        // while another order type is on screen.
        explain_add.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (orderType.equals("whole")) {
                    String trim1 = s.toString().trim();
                    // A leading point is rewritten, e.g. ".5" becomes "0.5"; setText inside
                    // afterTextChanged runs this watcher again with the new text.
                    if (trim1.indexOf(".") == 0) {
                        explain_add.setText("0" + s);
                    }
                    // Three or more decimals are cut to two, not rounded: "12.345" splits into s1
                    // "12" and s2 ".345", giving "12.34".
                    if (trim1.indexOf(".") != -1) { // 判断小数点后只能输入两位
                        String s1 = trim1.substring(0, trim1.indexOf("."));
                        String s2 = trim1.substring(trim1.indexOf("."), trim1.length());
                        if (s2.length() >= 4) {
                            explain_add.setText(s1 + "." + s2.substring(1, 3));
                            PrintUtil.toastMakeText("价格至多保留2位小数");
                        }
                    }
                    // The field is read again because the steps above may have replaced its text.
                    String s1 = explain_add.getText().toString().trim();
                    try {
                        if (!"".equals(s1)) {
                            double amount = Double.parseDouble(s1);
                            // Amounts of 1E9 or more reset both the field and the list entry to
                            // "0.0"; an empty field counts as 0.0.
                            if (amount < 1E09) {
                                unitPriceList.set(3, s1 + "");
                            } else {
                                PrintUtil.toastMakeText("金额太大了 请重新输入");
                                explain_add.setText("0.0");
                                unitPriceList.set(3, "0.0");
                            }
                        } else {
                            unitPriceList.set(3, "0.0");
                        }
                    } catch (NumberFormatException e) {
                        // Text that won't parse is replaced by the last value accepted into
                        // unitPriceList.
                        PrintUtil.toastMakeText("数值有误 请重新输入");
                        explain_add.setText("" + unitPriceList.get(3));
                    }
                    // The sum covers every entry but the last, which with five plans is the three
                    // items plus the increase; the decrease is then subtracted, e.g. 100 + 200 +
                    // 300 + 50 − 20 = 630.00.
                    double price = 0.0;
                    for (int i = 0; i < unitPriceList.size() - 1; i++) {
                        price += Double.parseDouble(unitPriceList.get(i));
                    }
                    double totalPrice = price - Double.parseDouble(unitPriceList.get(4));
                    total_price_tv.setText("" + df.format(totalPrice));
                }
            }
        });
        //调减
        EditText explain_sub = (EditText) adjustView.findViewById(R.id.subtra);
        explain_sub.setText(df.format(itemBeanList.get(4).getTotalPrice()));
        // Same steps as the increase watcher, applied to the decrease at index 4.
        explain_sub.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs only for whole orders, for the same shared-field reason as the increase
                // watcher.
                if (orderType.equals("whole")) {
                    String trim1 = s.toString().trim();
                    if (trim1.indexOf(".") == 0) {
                        explain_sub.setText("0" + s);
                    }
                    if (trim1.indexOf(".") != -1) { // 判断小数点后只能输入两位
                        String s1 = trim1.substring(0, trim1.indexOf("."));
                        String s2 = trim1.substring(trim1.indexOf("."), trim1.length());
                        if (s2.length() >= 4) {
                            explain_sub.setText(s1 + "." + s2.substring(1, 3));
                            PrintUtil.toastMakeText("价格至多保留2位小数");
                        }
                    }
                    String s1 = explain_sub.getText().toString().trim();
                    try {
                        if (!"".equals(s1)) {
                            double amount = Double.parseDouble(s1);
                            // Same 1E9 limit as the increase; an empty field counts as 0.0.
                            if (amount < 1E09) {
                                unitPriceList.set(4, s1 + "");
                            } else {
                                PrintUtil.toastMakeText("金额太大了 请重新输入");
                                explain_sub.setText("0.0");
                                unitPriceList.set(4, "0.0");
                            }
                        } else {
                            unitPriceList.set(4, "0.0");
                        }
                    } catch (NumberFormatException e) {
                        PrintUtil.toastMakeText("调减数值有误 请重新输入");
                        explain_sub.setText("" + unitPriceList.get(4));
                    }
                    // The grand total is recomputed the same way as in the increase watcher, so
                    // either edit refreshes it.
                    double price = 0.0;
                    for (int i = 0; i < unitPriceList.size() - 1; i++) {
                        price += Double.parseDouble(unitPriceList.get(i));
                    }
                    double totalPrice = price - Double.parseDouble(unitPriceList.get(4));
                    total_price_tv.setText("" + df.format(totalPrice));
                }
            }
        });
    }

    //用户端提交按钮
    private void userSubmit() {
        // Checks the lists built by the current layout, joins them, and sends them with finalId,
        // the total and the remarks. Each failed check shows a toast and returns without sending.
        String planIds = ArrayUtil.listToString(planIdList);
        if (TextUtils.isEmpty(planIds)) {
            PrintUtil.toastMakeText("数据异常，请向客服反馈");
            return;
        }
        // Every day rate must parse as a number; one bad entry stops the submit.
        for (int i = 0; i < itemPriceList.size(); i++) {
            try {
                Double.parseDouble(itemPriceList.get(i));
            } catch (NumberFormatException e) {
                PrintUtil.toastMakeText("输入的金额有误，请修改后重试");
                return;
            }
        }
        //Price需要分开处理
        String price = null;
        // Simple orders send the day rates, the other types the unit prices.
        if (orderType.equals("simple")) {
            price = ArrayUtil.listToString(itemPriceList);
        } else {
            price = ArrayUtil.listToString(unitPriceList);
        }
        if (TextUtils.isEmpty(price)) {
            PrintUtil.toastMakeText("单价数据异常，请向客服反馈");
            return;
        }
        String numbers = ArrayUtil.listToString(numberList);
        // Every quantity must parse as a number, fractional values included.
        for (int i = 0; i < numberList.size(); i++) {
            try {
                Double.parseDouble(numberList.get(i));
            } catch (NumberFormatException e) {
                PrintUtil.toastMakeText("输入的数值有误，请修正后再试");
                return;
            }
        }
        if (TextUtils.isEmpty(numbers)) {
            PrintUtil.toastMakeText("单项数量异常，请向客服反馈");
            return;
        }
        TextView total_price = (TextView) adjustView.findViewById(R.id.total_price);
        // Simple orders send no total; the others send the grand total shown in adjustView, which
        // must not be negative. E.g. 100 + 0 − 150 shows "-50.00" and is refused.
        if (orderType.equals("simple")) {
            totalPrice = null;
        } else {
            totalPrice = total_price.getText().toString().trim();
            if (Double.parseDouble(totalPrice) < 0) {
                PrintUtil.toastMakeText("决算金额不能为负数");
                return;
            }
        }

        PrintUtil.log("http---->" + "data:"
                + " orderType:" + orderType + "  planId:" + planIds
                + "  finaId:" + finalId + "  totalPrice:" + totalPrice + " price:" + price
                + "  number:" + numbers);

        // On success the first project is selected and the list reloads, which rebuilds the layout
        // from the server.
        OrderBo.userFinishOrder(orderType, planIds, finalId, totalPrice, price,
                numbers, remaks, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("提交成功,请等待技工认可后前往决算付款界面付款");
                            selectedNo = 0;
                            initData();
                            confirmLayout.setVisibility(View.GONE);
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    /**
     * One listener for the three tappable views, told apart by identity.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == proTv) {
                // The chooser receives proNameList, whose indexes match projectList; the chosen
                // index becomes selectedNo, and initData keeps it if it still fits the reloaded
                // list.
                proChooseDialog.setConfirmListener(proNameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String name, int index) {
                        proTv.setText(name);
                        selectedNo = index;
                        initData();
                    }
                });
                proChooseDialog.show();
            } else if (v == confirmLeftTv) {//提交
                //用户 提交
                if (confirmLeftTv.getText().equals("提交")) {
                    userSubmit();
                } else {
                    //工人 认可
                    jobSubmit("normal");
                }
            } else if (v == confirmRightTv) {
                //工人 不认可
                jobSubmit("freeze");
            }
        }
    };

    //工人 认可/不认可
    private void jobSubmit(final String type) {
        // Sends the worker's verdict for finalId: "normal" from the approve button, "freeze" from
        // the reject button. On success it selects the first project, reloads, and hides the bar.
        waitDialog.show();
        JobBo.jobFinishOrder(finalId, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    if (type.equals("normal")) {
                        PrintUtil.toastMakeText("技工端认可成功");
                    } else {
                        PrintUtil.toastMakeText("技工端认不同通过");
                    }
                    //默认跳转到第一项
                    selectedNo = 0;
                    //页面数据初始化
                    initData();
                    //隐藏"认可/不认可"布局
                    confirmLayout.setVisibility(View.GONE);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    //简单项目布局
    private void initSimpleView(final ProjectSimpleEntity projectSimple) {
        // User's editable view of a simple order: one row per final item with day rate and day
        // count fields, whose watchers keep itemPriceList and numberList in step.
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        simpleView.removeAllViews();

        //finalList
        finalsList = projectSimple.getFinals();
        // The three lists are rebuilt with one entry per item, so each row's finalI indexes the
        // same position in all of them.
        planIdList.clear();
        itemPriceList.clear();
        numberList.clear();
        // finalId stays null for simple orders, so userSubmit passes null for it.
        finalId = null;
        for (int i = 0; i < finalsList.size(); i++) {
            planIdList.add(finalsList.get(i).getId() + "");
            itemPriceList.add(finalsList.get(i).getTotalPrice() + "");
            numberList.add(finalsList.get(i).getDayNumber() + "");
        }

        for (int i = 0; i < finalsList.size(); i++) {
            // finalI and item are final copies so each row's watchers and call button work on
            // their own item.
            final int finalI = i;
            final ProjectSimpleEntity.FinalsBean item = finalsList.get(i);
            View inflate = mInflater.inflate(R.layout.item_finacial_budget, null);
            simpleView.addView(inflate);
            TextView call_btn = (TextView) inflate.findViewById(R.id.call_btn);
            //名字
            TextView name = (TextView) inflate.findViewById(R.id.name);
            //手机号
            TextView mobile = (TextView) inflate.findViewById(R.id.mobile);
            //头像
            CircleImageView head = (CircleImageView) inflate.findViewById(R.id.head);
            //日薪
            final EditText dayPrice = (EditText) inflate.findViewById(R.id.day_price);
            //点数
            final EditText dayNumber = (EditText) inflate.findViewById(R.id.day_number);
            //总价
            final TextView totalPriceTv = (TextView) inflate.findViewById(R.id.total_price);
            //支付方式布局
            View PayLay = inflate.findViewById(R.id.payway_view);
            // The pay-way section of each row is hidden.
            PayLay.setVisibility(View.GONE);

            call_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + item.getMobile()));
                    startActivity(intent);
                }
            });
            GeekBitmap.display(mActivity, head, item.getUrlUser());
            name.setText(item.getNickName());
            mobile.setText(item.getMobile());
            // Row total = rate × days, e.g. 250.5 × 3 = 751.50.
            double itemPrice = item.getTotalPrice() * item.getDayNumber();
            totalPriceTv.setText("" + df.format(itemPrice));
            //日薪和天数
            dayPrice.setText("" + df.format(item.getTotalPrice()));
            dayNumber.setText("" + item.getDayNumber());

            //简单项目布局的日薪 监听
            dayPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Cuts the rate to two decimals like the other watchers, then recomputes the
                    // row from both fields.
                    String trim = s.toString().trim();
                    if (trim.indexOf(".") != -1) { // 判断小数点后只能输入两位
                        String s1 = trim.substring(0, trim.indexOf("."));
                        String s2 = trim.substring(trim.indexOf("."), trim.length());
                        if (s2.length() >= 4) {
                            dayPrice.setText(s1 + "." + s2.substring(1, 3));
                            PrintUtil.toastMakeText("至多保留2位小数");
                        }
                    }
                    String dayPrice_text = dayPrice.getText().toString();
                    String dayNumber_text = dayNumber.getText().toString();
                    //单元格为空 默认值为0
                    itemPriceList.set(finalI, "0.0");
                    numberList.set(finalI, "0");
                    if (dayNumber_text.equals("") || dayPrice_text.equals("") || dayPrice_text.equals(".")) {
                        totalPriceTv.setText("" + "0.0" + " 元");
                        return;
                    }
                    // Days must be a whole number here; e.g. 3 × 250.5 = 751.50 goes to the row,
                    // and both values go back into the lists.
                    int dayNumber = Integer.parseInt(dayNumber_text);
                    Double dayPrice = Double.parseDouble(dayPrice_text);
                    Double totlePrice = dayNumber * dayPrice;
                    totalPriceTv.setText("" + df.format(totlePrice) + " 元");
                    // The rate is stored as Double text, e.g. 250.5 becomes "250.5", not the
                    // two-decimal form.
                    itemPriceList.set(finalI, "" + dayPrice);
                    numberList.set(finalI, "" + dayNumber);
                }
            });

            //日薪和天数 监听
            dayNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same recomputation as the rate watcher, triggered by the day count; it has
                    // no decimal cut.
                    String dayPrice_text = dayPrice.getText().toString();
                    String dayNumber_text = dayNumber.getText().toString();
                    //单元格为空 默认值为0
                    itemPriceList.set(finalI, "0.0");
                    numberList.set(finalI, "0");
                    if (dayNumber_text.equals("") || dayPrice_text.equals("") || dayPrice_text.equals(".")) {
                        totalPriceTv.setText("" + "0.0" + " 元");
                        dayNumber.equals("1");
                        return;
                    }
                    // As in the rate watcher, days parse as an int and the rate as a double.
                    int dayNumber = Integer.parseInt(dayNumber_text);
                    Double dayPrice = Double.parseDouble(dayPrice_text);
                    Double totlePrice = dayNumber * dayPrice;
                    totalPriceTv.setText("" + df.format(totlePrice) + " 元");
                    itemPriceList.set(finalI, "" + dayPrice);
                    numberList.set(finalI, "" + dayNumber);
                }
            });
            // The bar is shown if any item's getRovalType() is the text "null"; this loop never
            // hides it.
            if (item.getRovalType().equals("null")) {
                confirmLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //调增调减以及其他项目列表都显示这个布局
    private void initProjectIndiv(final ProjectWholeEntity item) {
        // User's editable view of an indiv order. unit_Price_curr_list holds one amount per plan:
        // quantity × price for type "1" rows, the plain amount for type "0" adjustments; mathTotal
        // re-sums it after any edit.
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        PrintUtil.log("confirmShow5");
        // The submit bar is shown for every indiv order on the user side.
        confirmLayout.setVisibility(View.VISIBLE);

        CircleImageView iamge = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameView = (TextView) headInfo.findViewById(R.id.name);
        TextView phoneView = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callTv = (TextView) headInfo.findViewById(R.id.callbtn);

        GeekBitmap.display(mActivity, iamge, item.getUrlUser());
        nameView.setText("" + item.getNickName());
        phoneView.setText("" + item.getMobile());
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + item.getMobile()));
                startActivity(intent);
            }
        });
        planIdList.clear();
        unitPriceList.clear();
        numberList.clear();
        alltypeView.removeAllViews();
        payTypeTv.setText("单价方式(适用于综合业务)");
        typeDetailTv.setText("单位预算（决算按下列单价结算，超预算违规）");
        final TextView total_price_Tv = (TextView) adjustView.findViewById(R.id.total_price);

        // A new list for each call, captured by the watchers made below. The previous call's add
        // and subtra watchers are detached next, so each shared field has one indiv watcher and it
        // refers to the current lists.
        final List<Double> unit_Price_curr_list = new ArrayList<>();
        ((EditText) adjustView.findViewById(R.id.add)).removeTextChangedListener(indivAddWatcher);
        ((EditText) adjustView.findViewById(R.id.subtra)).removeTextChangedListener(indivSubWatcher);
        for (int i = 0; i < item.getPlan().size(); i++) {
            unit_Price_curr_list.add(item.getPlan().get(i).getTotalPrice() * item.getPlan().get(i).getPlanNumber());
            unitPriceList.add(item.getPlan().get(i).getTotalPrice() + "");
            numberList.add(item.getPlan().get(i).getPlanNumber() + "");
            // On the cleared list, add(i, …) appends, keeping ids in plan order.
            planIdList.add(i, item.getPlan().get(i).getId() + "");
        }

        //单项总计
        double totleMoney = 0;
        // The items total counts type "1" plans only, e.g. 2 × 50 and 3 × 10 give 130.00 元.
        for (int i = 0; i < unit_Price_curr_list.size(); i++) {
            //planType为1 单项总价
            if (item.getPlan().get(i).getType().equals("1")) {
                totleMoney += unit_Price_curr_list.get(i);
            }
        }
        totalMoneyTv.setText(df.format(totleMoney) + " 元");
        //总计 后台给的总价格
        total_price_Tv.setText("" + df.format(item.getTotalPrice()));

        for (int i = 0; i < item.getPlan().size(); i++) {
            //添加单项
            final ProjectWholeEntity.PlanBean planItem = item.getPlan().get(i);
            // Only type "1" plans get an editable row.
            if (item.getPlan().get(i).getType().equals("1")) {
                View inflate = mInflater.inflate(R.layout.item_financial_content_compre, null);
                alltypeView.addView(inflate);
                //控件初始化
                TextView explain = (TextView) inflate.findViewById(R.id.explain);
                TextView company = (TextView) inflate.findViewById(R.id.com);
                TextView price = (TextView) inflate.findViewById(R.id.price);
                final TextView total_price = (TextView) inflate.findViewById(R.id.total_price);
                final EditText number = (EditText) inflate.findViewById(R.id.number);
                explain.setText(planItem.getPlanExplain());
                company.setText(planItem.getCom());
                price.setText(df.format(planItem.getTotalPrice()) + " 元");
                // DigitsKeyListener(false, true) takes digits and a decimal point but no sign.
                number.setKeyListener(new DigitsKeyListener(false, true));
                // Quantities show with two decimals, e.g. 3 becomes "3.00".
                number.setText("" + df.format(planItem.getPlanNumber()));
                double totlePrice = planItem.getPlanNumber() * planItem.getTotalPrice();
                //初始化number
                numberList.set(i, "" + planItem.getPlanNumber());
                //初始化总计
                total_price.setText(df.format(totlePrice) + "元");

                // finalI ties this row's watcher to its position in unit_Price_curr_list and
                // numberList.
                final int finalI = i;
                number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        ;
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String trim = s.toString().trim();
                        // ".5" is rewritten as "0.5", and three or more decimals are cut to two,
                        // as in the other watchers.
                        if (trim.indexOf(".") == 0) {
                            number.setText("0" + s);
                        }
                        if (trim.indexOf(".") != -1 && trim.indexOf(".") != 0) { // 判断小数点后只能输入两位
                            String s1 = trim.substring(0, trim.indexOf("."));
                            String s2 = trim.substring(trim.indexOf("."), trim.length());
                            if (s2.length() >= 4) {
                                number.setText(s1 + "." + s2.substring(1, 3));
                                PrintUtil.toastMakeText("价格至多保留2位小数");
                            }
                        }
                        // An empty field zeroes this row's amount and quantity; text that won't
                        // parse resets the field to "0.00" and zeroes both.
                        if ("".equals(number.getText().toString())) {
                            total_price.setText("");
                            unit_Price_curr_list.set(finalI, 0.0);
                            numberList.set(finalI, "0");
                        } else {
                            try {
                                // The quantity can be fractional: 2.5 × 40 = 100.00.
                                double snum = Double.parseDouble(number.getText().toString());
                                double totlePrice = snum * planItem.getTotalPrice();
                                total_price.setText("" + df.format(totlePrice) + " ");

                                unit_Price_curr_list.set(finalI, totlePrice);
                                numberList.set(finalI, "" + snum);
                            } catch (Exception e) {
                                PrintUtil.toastMakeText("数量格式有误，请重新输入");
                                number.setText("0.00");
                                total_price.setText("");
                                unit_Price_curr_list.set(finalI, 0.0);
                                numberList.set(finalI, "0");
                            }
                        }
                        //重新计算总价
                        mathTotal(unit_Price_curr_list);
                    }
                });

            }
            // Type "0" plans are adjustments: their plain amount replaces the product stored for
            // them above, with quantity "1".
            if (item.getPlan().get(i).getType().equals("0")) {
                //type为0: 调增/调减项
                unit_Price_curr_list.set(i, item.getPlan().get(i).getTotalPrice());
                // The increase field is filled and given a numeric key listener before its watcher
                // is attached.
                if (item.getPlan().get(i).getPlanExplain().equals("调增")) {
                    //单项 调增每项默认 数量为1
                    unitPriceList.set(i, item.getPlan().get(i).getTotalPrice() + "");
                    numberList.set(i, "1");
                    EditText explain_add = (EditText) adjustView.findViewById(R.id.add);
                    explain_add.setText(item.getPlan().get(i).getTotalPrice() + "");
                    explain_add.setKeyListener(new DigitsKeyListener(false, true));
                    final int finalI = i;
                    // Stored in indivAddWatcher so the next initProjectIndiv call can detach it.
                    explain_add.addTextChangedListener(indivAddWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            ;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // This field lives in adjustView and keeps watchers added to it by
                            // other layouts across project switches. The orderType check limits
                            // this watcher to indiv orders.
                            if (orderType.equals("indiv")) {
                                String trim1 = s.toString().trim();
                                if (trim1.indexOf(".") == 0) {
                                    explain_add.setText("0" + s);
                                }
                                if (trim1.indexOf(".") != -1 && trim1.indexOf(".") != 0) { // 判断小数点后只能输入两位
                                    String s1 = trim1.substring(0, trim1.indexOf("."));
                                    String s2 = trim1.substring(trim1.indexOf("."), trim1.length());
                                    if (s2.length() >= 4) {
                                        explain_add.setText(s1 + "." + s2.substring(1, 3));
                                        PrintUtil.toastMakeText("价格至多保留2位小数");
                                    }
                                }
                                String trim = explain_add.getText().toString().trim();
                                try {
                                    if (!"".equals(trim)) {
                                        double amount = Double.parseDouble(trim);
                                        // Amounts of 1E9 or more clear the field and zero both
                                        // entries.
                                        if (amount < 1E09) {
                                            unit_Price_curr_list.set(finalI, amount);
                                            // The increase goes to the second-to-last
                                            // unitPriceList entry and the decrease to the last, so
                                            // the plans are expected to end with the increase and
                                            // then the decrease, the same order mathTotal assumes.
                                            unitPriceList.set(unitPriceList.size() - 2, amount + "");
                                        } else {
                                            explain_add.setText("");
                                            unit_Price_curr_list.set(finalI, 0.0);
                                            unitPriceList.set(unitPriceList.size() - 2, "0.0");
                                            PrintUtil.toastMakeText("调增数值太大了，请重新输入");
                                        }
                                    } else {
                                        // An empty field counts as 0.0 in both lists.
                                        unit_Price_curr_list.set(finalI, 0.0);
                                        unitPriceList.set(unitPriceList.size() - 2, "0.0");
                                    }
                                } catch (NumberFormatException e) {
                                    // Text that won't parse clears the field and zeroes both
                                    // entries.
                                    explain_add.setText("");
                                    unit_Price_curr_list.set(finalI, 0.0);
                                    unitPriceList.set(unitPriceList.size() - 2, "0.0");
                                    PrintUtil.toastMakeText("数量格式有误，请重新输入");
                                }
                                mathTotal(unit_Price_curr_list);
                            }

                        }
                    });

                }
                // The decrease field gets the same setup; its watcher is kept in indivSubWatcher.
                if (item.getPlan().get(i).getPlanExplain().equals("调减")) {
                    //单项 调减每项默认 数量为1
                    unitPriceList.set(i, item.getPlan().get(i).getTotalPrice() + "");
                    numberList.set(i, "1");
                    EditText explain_substract = (EditText) adjustView.findViewById(R.id.subtra);
                    explain_substract.setKeyListener(new DigitsKeyListener(false, true));
                    explain_substract.setText("" + df.format(item.getPlan().get(i).getTotalPrice()));
                    final int finalI = i;
                    // Mirrors the increase watcher but writes the last unitPriceList entry.
                    explain_substract.addTextChangedListener(indivSubWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String trim = s.toString().trim();
                            if (orderType.equals("indiv")) {
                                if (trim.indexOf(".") == 0) {
                                    explain_substract.setText("0" + s);
                                }
                                if (trim.indexOf(".") != -1 && trim.indexOf(".") != 0) { // 判断小数点后只能输入两位
                                    String s1 = trim.substring(0, trim.indexOf("."));
                                    String s2 = trim.substring(trim.indexOf("."), trim.length());
                                    if (s2.length() >= 4) {
                                        explain_substract.setText(s1 + "." + s2.substring(1, 3));
                                        PrintUtil.toastMakeText("价格至多保留2位小数");
                                    }
                                }
                                String s1 = explain_substract.getText().toString().trim();
                                try {
                                    if (!"".equals(s1)) {
                                        double amount = Double.parseDouble(s1);
                                        // Same 1E9 limit as the increase; a too-large amount
                                        // zeroes both entries but leaves the field text.
                                        if (amount < 1E09) {
                                            unit_Price_curr_list.set(finalI, amount);
                                            unitPriceList.set(unitPriceList.size() - 1, amount + "");
                                        } else {
                                            unit_Price_curr_list.set(finalI, 0.0);
                                            unitPriceList.set(unitPriceList.size() - 1, "0.0");
                                            PrintUtil.toastMakeText("调减数值太大了，请重新输入");
                                        }
                                    } else {
                                        unit_Price_curr_list.set(finalI, 0.0);
                                        unitPriceList.set(unitPriceList.size() - 1, "0.0");
                                    }
                                } catch (NumberFormatException e) {
                                    explain_substract.setText("");
                                    unit_Price_curr_list.set(finalI, 0.0);
                                    unitPriceList.set(unitPriceList.size() - 1, "0.0");
                                }
                                mathTotal(unit_Price_curr_list);
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Recomputes both totals from per-plan amounts whose last two entries are the increase and the
     * decrease. The items total skips both; the grand total adds everything but the last and
     * subtracts the last. E.g. [100, 30, 20, 5] gives 130.00 元 and 100 + 30 + 20 − 5 = 145.00.
     */
    private void mathTotal(List<Double> list) {
        double totleMoney = 0;
        TextView total_price_tv = (TextView) adjustView.findViewById(R.id.total_price);
        //除去最后两项(调增/调减)的合计
        for (int i = 0; i < list.size() - 2; i++) {
            totleMoney += list.get(i);
        }
        totalMoneyTv.setText(df.format(totleMoney) + " 元");

        double price = 0.0;
        for (int i = 0; i < list.size() - 1; i++) {
            price += list.get(i);
        }
        total_price_tv.setText("" + df.format(price - list.get(list.size() - 1)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so the remarks are taken only when
        // RemarksActivity finishes with RETURN_REMARK as its result code.
        switch (resultCode) {
            //备注
            case RETURN_REMARK:
                // The returned remarks replace remaks, which userSubmit sends and the next
                // RemarksActivity starts from.
                remaks = data.getStringExtra("remarks");
                TextView explain_textView = (TextView) adjustView.findViewById(R.id.add_explain_text);
                explain_textView.setText(remaks + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * False until onCreateView has built the views; setUserVisibleHint reads it.
     */
    private boolean isCreated = false;
    /**
     * Request code for RemarksActivity; onActivityResult also compares the result code against it.
     */
    private static final int RETURN_REMARK = 101;
}
