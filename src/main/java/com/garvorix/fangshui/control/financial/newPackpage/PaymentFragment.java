/*
 * Lists the user's budget orders, draws the chosen order's budget breakdown and starts payment
 * through Alipay, WeChat or a bank-card screen. initData fetches the list, keeps selectedNo within
 * it and calls initLayoutView, which fetches that order's detail and hands it to initSimpleView,
 * initProjectIndiv or initProjectWholeView by order type and state. Each renderer rebuilds its
 * rows and wires pay buttons that check approval fields, then call payWay or open
 * BankcardPayActivity. payWay requests a signed order and passes it to apipayCharge or
 * wechatCharge. The list reloads on creation, on becoming visible, on hide or show, and after a
 * pick in the chooser.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.cache.BooleanCache;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.PayResult;
import com.garvorix.fangshui.entity.financiaData.FinProjectEntity;
import com.garvorix.fangshui.entity.financiaData.ProjectSimpleEntity;
import com.garvorix.fangshui.entity.financiaData.ProjectWholeEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentFragment extends GeekFragment {

    private static final int PAY_NUMBER = 201;
    /**
     * Created in initView with no app id; registerApp is called with the server's appid only on
     * the non-simple WeChat path in payWay.
     */
    private IWXAPI msgApi;
    /**
     * Fields marked with FindViewById are read from initView onward and are never assigned
     * anywhere in this class, so they must be bound by the time setContentView returns in
     * onCreateView.
     */
    @FindViewById(id = R.id.parent)
    private LinearLayout parent;
    @FindViewById(id = R.id.change_pro)
    private TextView proTv;
    @FindViewById(id = R.id.headinfo)
    private View headInfo;
    @FindViewById(id = R.id.type_detail)
    private TextView typeDetailTv;
    @FindViewById(id = R.id.alltype_view)
    private LinearLayout alltypeView;
    @FindViewById(id = R.id.adjust)
    private View adjustView;
    @FindViewById(id = R.id.confirm_layout)
    private LinearLayout confirmLayout;
    @FindViewById(id = R.id.confirm)
    private TextView confirmLeftTv;
    @FindViewById(id = R.id.confirm2)
    private TextView confirmRightTv;
    @FindViewById(id = R.id.simple_layout)
    private LinearLayout simpleView;
    @FindViewById(id = R.id.jobSimole_layout)
    private LinearLayout jobSimpleView;
    @FindViewById(id = R.id.payway_view)
    private View paywayView;
    @FindViewById(id = R.id.simpeScr)
    private View simpleScrView;
    @FindViewById(id = R.id.scroll_view)
    private View scrollView;
    @FindViewById(id = R.id.pay_type)
    private TextView payTypeTv;
    @FindViewById(id = R.id.total_price)
    private TextView totalMoneyTv;
    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    /**
     * Shown by initData and initLayoutView and dismissed in their callbacks, in the chooser
     * callback and after an Alipay or WeChat request is handed off.
     */
    private WaitDialog waitDialog;
    private Dialog chooseDialog;
    /**
     * Holds the last simple-order detail loaded by initLayoutView; the no-argument initSimpleView
     * reads it.
     */
    private ProjectSimpleEntity projectSimple;
    private List<ProjectSimpleEntity.FinalsBean> finalsList = new ArrayList<>();
    /**
     * Kept parallel to projectList: entry i is the name of project i, so the index the chooser
     * returns also indexes projectList.
     */
    private List<String> proNameList=new ArrayList<>();
    private List<FinProjectEntity> projectList = new ArrayList<>();
    private ProjectChooseDialog proChooseDialog;
    /**
     * Index into projectList of the order being shown; -1 means nothing picked yet, and initData
     * resets any out-of-range value to 0.
     */
    private int selectedNo = -1;
    /**
     * orderId and orderType are copied from projectList[selectedNo] by initLayoutView before the
     * detail request.
     */
    private String orderId;
    private String orderType;
    /**
     * Always two decimals and at least one integer digit, e.g. 0.5 becomes "0.50" and 1234.567
     * becomes "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * True only when every worker on the simple order has rovalType "normal"; the simple-row pay
     * buttons read it at click time, so a later reload changes what an older row's button allows.
     */
    private boolean isAllAccept = true;
    /**
     * Invoice flag sent with indiv and whole payments: "y" or "n", set by the radio group on those
     * screens and starting at "n"; simple payments always send "n".
     */
    private String isInvoice = "n";
    /**
     * Set once the view exists, so setUserVisibleHint, which can arrive before onCreateView, does
     * not reload into unbound views.
     */
    private boolean isCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the layout is inflated first, then the flag is set, then initView builds
        // the dialogs and API that initData uses.
        View view = setContentView(inflater, R.layout.fragment_financial_content,
                container, false);
        isCreated = true;
        // Clears the WeChat payment flag so a value left over from an earlier screen is not seen
        // as this screen's payment.
        BooleanCache.put("WECHAT_PAY", false);
        // initView must run before initData, because initData shows waitDialog, which initView
        // creates.
        initView();
        initData();
        return view;
    }

    private void initView() {
        msgApi = WXAPIFactory.createWXAPI(mActivity, null);
        waitDialog = new WaitDialog(mActivity);
        proChooseDialog = new ProjectChooseDialog(mActivity);
        proTv.setOnClickListener(click);

        // The confirm buttons and the rating stars in the header are never used on this screen, so
        // they stay hidden.
        confirmLayout.setVisibility(View.GONE);
        RatingBar starView = (RatingBar) headInfo.findViewById(R.id.startview);
        starView.setVisibility(View.GONE);
    }

    private void initData() {
        PrintUtil.log("payment---->httpData");
        // The dialog stays up until the list callback dismisses it; initLayoutView shows it again
        // for the detail request.
        waitDialog.show();
        projectList.clear();
        // Fetches the orders in the "haswait" list; the same request runs again when the project
        // label is tapped.
        OrderBo.userBudget("haswait", new NewResultCallBack() {

            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    //获取项目列表
                    projectList = result.getListObj(FinProjectEntity.class);
                    // The names are rebuilt from scratch on every load so they stay index-aligned
                    // with the new projectList.
                    proNameList.clear();
                    //拿出每个项目名放进容器里面
                    for (int i = 0; i < projectList.size(); i++) {
                        // add(i, …) with i running from 0 appends in order, so name i matches
                        // project i.
                        proNameList.add(i, projectList.get(i).getOrderName());
                    }
                    //判断list是否为0
                    if (projectList.size() > 0) {
                        // If the saved index is still in range it is kept, otherwise it falls back
                        // to the first order; e.g. with selectedNo 4 and a list that shrank to 3
                        // entries, index 0 is shown.
                        proTv.setText(projectList.get(0).getOrderName());
                        //未选择，或选中的项目已不在列表中
                        if (selectedNo == -1 || selectedNo >= projectList.size()) {
                            //第一个需要显示的item
                            selectedNo = 0;
                            //把第一个显示出来
                            proTv.setText(projectList.get(0).getOrderName());
                        } else {
                            //已经选择，所以要把选中的显示
                            proTv.setText(projectList.get(selectedNo).getOrderName());
                        }
                        //父布局显示
                        parent.setVisibility(View.VISIBLE);
                        // selectedNo is in range here because of the check above, which
                        // initLayoutView needs for its projectList.get.
                        initLayoutView(selectedNo);
                    } else {
                        //无数据，不显示
                        proTv.setText("暂无项目");
                        // With no orders the whole content area is hidden and the label shows a
                        // placeholder.
                        parent.setVisibility(View.GONE);
                    }
                } else {
                    result.printErrorMsg();
                }
                // Dismissed whether or not the request succeeded, so a failed load does not leave
                // the dialog up.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 项目点击响应事件
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the project label uses this listener.
            if (v == proTv) {
                // Refetches the list so the chooser offers current names rather than those from
                // the last load.
                OrderBo.userBudget("haswait", new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            //获取项目列表
                            projectList = result.getListObj(FinProjectEntity.class);
                            proNameList.clear();
                            //拿出每个项目名放进容器里面
                            for (int i = 0; i < projectList.size(); i++) {
                                proNameList.add(i, projectList.get(i).getOrderName());
                            }
                            //把项目名称传进prochoosedialog里面
                            proChooseDialog.setConfirmListener(proNameList, new ProjectChooseDialog.ProjectChooseListener() {
                                // pos is the picked name's index in proNameList, and so also its
                                // index in projectList.
                                @Override
                                public void choose(String name, int pos) {
                                    //点击后显示
                                    proTv.setText(name);
                                    //重新刷新
                                    initData();
                                    // Stores the pick for initData's callback, which checks it
                                    // against the refreshed list and passes it to initLayoutView.
                                    selectedNo = pos;
                                }
                            });
                            proChooseDialog.show();
                        } else {
                            result.printErrorMsg();
                        }
                        // This path never shows waitDialog itself; dismissing here also closes one
                        // left open by another request.
                        waitDialog.dismiss();
                    }
                });

            }
        }
    };


    //初始化对应的数据和UI
    private void initLayoutView(int pos) {
        // pos must be a valid index into projectList; the order type chooses which entity class
        // and renderer the detail uses.
        orderType = projectList.get(pos).getOrderType();
        // Copied into a final local so the callback below can read it.
        final String type = orderType;
        orderId = projectList.get(pos).getOrderId();
        waitDialog.show();
        // Fetches one order's detail; the callback picks a renderer by type and then by state.
        OrderBo.userBudgetDetail(orderType, orderId, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // A simple order is drawn only when its state is also "simple". Otherwise the
                    // detail views are hidden.
                    if (type.equals("simple")) {
                        // Stored in a field so the simple-order data is available after this
                        // callback returns.
                        projectSimple = result.getObj(ProjectSimpleEntity.class);
                        if ("simple".equals(projectSimple.getState())) {
                            //选择简单用工，初始化数据到UI
                            initSimpleView(projectSimple);
                        } else {
                            simpleScrView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // Every type other than "simple" is parsed as a whole-project entity,
                        // whose state then chooses between the indiv and whole layouts.
                        ProjectWholeEntity wholeEntity = result.getObj(ProjectWholeEntity.class);

                        // Hides the simple-order rows before either non-simple layout or the empty
                        // case is drawn.
                        simpleView.setVisibility(View.GONE);
                        // States other than "indiv" and "whole" hide the detail views after
                        // simpleView is hidden.
                        if (wholeEntity.getState().equals("indiv")) {
                            //加载散户模式
                            initProjectIndiv(wholeEntity);
                        } else if (wholeEntity.getState().equals("whole")) {
                            //加载全包模式
                            initProjectWholeView(wholeEntity);
                        } else {
                            simpleScrView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
                // Closes the dialog that initLayoutView opened, on success and failure alike.
                waitDialog.dismiss();
            }
        });
    }

    //判断技工是否都被被认可，有没有拒绝或等待
    private void initSimpleView() {
        // Reads the stored projectSimple; isAllAccept turns false at the first final whose
        // rovalType is the text "null" and is never set back to true here.
        finalsList = projectSimple.getFinals();
        for (int i = 0; i < finalsList.size(); i++) {
            if (finalsList.get(i).getRovalType().equals("null")) {
                isAllAccept = false;
                break;
            }
        }
    }

    /**
     * 散户模式界面和数据
     *
     * @param projectWhole
     */
    private void initProjectIndiv(final ProjectWholeEntity projectWhole) {
        //隐藏简单用工布局和滚动，显示普通scroll
        jobSimpleView.setVisibility(View.GONE);
        simpleScrView.setVisibility(View.GONE);
        // Shows the normal scroll; the rows container is then emptied because every load inflates
        // one row per plan item, and old rows would otherwise stay alongside the new ones.
        scrollView.setVisibility(View.VISIBLE);
        //清空alltype_view
        alltypeView.removeAllViews();
        //对应控件显示
        CircleImageView headImage = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameTv = (TextView) headInfo.findViewById(R.id.name);
        TextView mobileTv = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callBtn = (TextView) headInfo.findViewById(R.id.callbtn);
        //显示信息
        GeekBitmap.display(mActivity, headImage, projectWhole.getUrlUser());
        // The "" + prefix turns a null nickname or mobile into the text "null" instead of passing
        // null to setText.
        nameTv.setText("" + projectWhole.getNickName());
        mobileTv.setText("" + projectWhole.getMobile());
        //打电话
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + projectWhole.getMobile()));
                startActivity(intent);
            }
        });
        //设置单价显示
        payTypeTv.setText("单价");
        typeDetailTv.setText("单位预算（决算按下列单价结算，超预算违规）");
        TextView totalPriceTv = (TextView) adjustView.findViewById(R.id.total_price);
        View addSubExplainView = adjustView.findViewById(R.id.add_sub_explain_view);
        TextView addExplainTv = (TextView) adjustView.findViewById(R.id.add_explain_text);
        // A null remark shows a placeholder text; the remark itself, null or not, is still passed
        // to the remarks screen.
        if (projectWhole.getRemarks() != null) {
            addExplainTv.setText("" + projectWhole.getRemarks());

        } else {
            addExplainTv.setText("暂无说明");
        }

        // Opens RemarksActivity with type "close" and the current remarks so the remarks are shown
        // without editing.
        addSubExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, RemarksActivity.class);

                //传过去一个“close”来告诉说明界面不能编辑
                intent.putExtra("type", "close");
                intent.putExtra("remarks", projectWhole.getRemarks());
                startActivity(intent);
            }
        });

        // Sum of the line totals of type "1" plan items only; adjustment items do not change it.
        double money = 0.0;
        for (int i = 0; i < projectWhole.getPlan().size(); i++) {
            // Type "1" items are priced lines, each drawn as an inflated row.
            if (projectWhole.getPlan().get(i).getType().equals("1")) {
                View view = mInflater.inflate(R.layout.item_financial_content_compre, null);
                alltypeView.addView(view);
                TextView explainTv = (TextView) view.findViewById(R.id.explain);
                TextView comTv = (TextView) view.findViewById(R.id.com);
                TextView priceTv = (TextView) view.findViewById(R.id.price);
                TextView totalT = (TextView) view.findViewById(R.id.total_price);
                EditText numberEt = (EditText) view.findViewById(R.id.number);

                // The quantity is formatted like money, e.g. 3 becomes "3.00".
                numberEt.setText("" + df.format(projectWhole.getPlan().get(i).getPlanNumber()));

                // Disabled, not focusable and with no key listener, so the field works as plain
                // read-only text.
                numberEt.setEnabled(false);
                numberEt.setFocusable(false);
                numberEt.setKeyListener(null);
                numberEt.setTextColor(Color.parseColor("#333333"));

                explainTv.setText(projectWhole.getPlan().get(i).getPlanExplain());
                comTv.setText(projectWhole.getPlan().get(i).getCom());
                priceTv.setText(df.format((projectWhole.getPlan().get(i).getTotalPrice())) + " 元");
                // Line total is unit price times quantity, e.g. 120.5 × 3 = 361.5, shown as
                // "361.50" and added to money.
                double dd = projectWhole.getPlan().get(i).getTotalPrice() * projectWhole.getPlan().get(i).getPlanNumber();
                money += dd;
                totalT.setText("" + df.format(dd));
            }

            // Type "0" items are adjustments; the one labelled as an increase fills the add field
            // and the one labelled as a decrease fills the subtra field.
            if (projectWhole.getPlan().get(i).getType().equals("0")) {
                if (projectWhole.getPlan().get(i).getPlanExplain().equals("调增")) {

                    EditText addEt = (EditText) adjustView.findViewById(R.id.add);

                    // Reuses the one add field in adjustView, so if several increase items exist
                    // the last one's amount is what stays shown.
                    addEt.setText("" + df.format(projectWhole.getPlan().get(i).getTotalPrice()));
                    addEt.setEnabled(false);
                    addEt.setFocusable(false);
                    addEt.setKeyListener(null);
                    addEt.setTextColor(Color.parseColor("#333333"));
                }

                if (projectWhole.getPlan().get(i).getPlanExplain().equals("调减")) {


                    EditText subEt = (EditText) adjustView.findViewById(R.id.subtra);
                    subEt.setText("" + df.format(projectWhole.getPlan().get(i).getTotalPrice()));
                    subEt.setEnabled(false);
                    subEt.setFocusable(false);
                    subEt.setKeyListener(null);
                    subEt.setTextColor(Color.parseColor("#333333"));

                }

            }

        }
        // The header total is the sum of priced lines, while the adjust section shows the server's
        // total price for the order.
        totalMoneyTv.setText("" + df.format(money) + " 元");
        totalPriceTv.setText(df.format(projectWhole.getTotalPrice()) + " " + " ");

        TextView alipayTv = (TextView) paywayView.findViewById(R.id.alipay);
        TextView wechatTv = (TextView) paywayView.findViewById(R.id.wechatpay);
        TextView bankTv = (TextView) paywayView.findViewById(R.id.bankpay);

        RadioGroup payGroup = (RadioGroup) paywayView.findViewById(R.id.radiogroup);
        final RadioButton radio1 = (RadioButton) paywayView.findViewById(R.id.radio1);
        final RadioButton radio2 = (RadioButton) paywayView.findViewById(R.id.radio2);

        // The listener also sets the radio buttons by hand so only one is checked, and stores the
        // invoice choice in the shared isInvoice field read when paying.
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio1.getId()) {
                    radio1.setChecked(true);
                    radio2.setChecked(false);
                    isInvoice = "y";          //要发票
                } else if (checkedId == radio2.getId()) {
                    radio1.setChecked(false);
                    radio2.setChecked(true);
                    isInvoice = "n";          //不要发票
                }
            }
        });


        // Payment is blocked unless rovalType is "normal", and again when the state is "finish",
        // so an unapproved or already paid order never reaches payWay.
        alipayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                if (projectWhole.getState().equals("finish")) {
                    PrintUtil.toastMakeText("已支付，请勿重复支付");
                    return;
                }
                // The order id sent to the server is the flan id, not the orderId field.
                payWay("" + projectWhole.getFlanId(), "alipay",
                        "payOrder", isInvoice, "indiv");
            }
        });
        wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                if (projectWhole.getState().equals("finish")) {
                    PrintUtil.toastMakeText("已支付，请勿重复支付");
                    return;
                }
                payWay("" + projectWhole.getFlanId(), "wechat",
                        "payOrder", isInvoice, "indiv");
            }
        });
        // Card payment is not done here: the same id, pay type, invoice flag and "indiv" order
        // type are handed to BankcardPayActivity.
        bankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                if (projectWhole.getState().equals("finish")) {
                    PrintUtil.toastMakeText("已支付，请勿重复支付");
                    return;
                }
                Intent intent = new Intent(mActivity, BankcardPayActivity.class);
                intent.putExtra("orderId", "" + projectWhole.getFlanId());
                intent.putExtra("payType", "payOrder");
                intent.putExtra("isInvoice", isInvoice);
                intent.putExtra("orderType", "indiv");
                startActivity(intent);
            }
        });


    }

    /**
     * 全包模式界面和数据
     *
     * @param projectWhole
     */
    private void initProjectWholeView(final ProjectWholeEntity projectWhole) {
        //隐藏简单用工布局和滚动，显示普通scroll
        jobSimpleView.setVisibility(View.GONE);
        // Same view switching as the indiv layout: hide the simple layouts, show the normal
        // scroll, then rebuild the rows container.
        simpleScrView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        //清空alltype_view
        alltypeView.removeAllViews();
        //对应控件显示
        CircleImageView headImage = (CircleImageView) headInfo.findViewById(R.id.head);
        TextView nameTv = (TextView) headInfo.findViewById(R.id.name);
        TextView mobileTv = (TextView) headInfo.findViewById(R.id.mobile);
        TextView callBtn = (TextView) headInfo.findViewById(R.id.callbtn);
        //显示信息
        GeekBitmap.display(mActivity, headImage, projectWhole.getUrlUser());
        nameTv.setText("" + projectWhole.getNickName());
        mobileTv.setText("" + projectWhole.getMobile());
        //打电话
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + projectWhole.getMobile()));
                startActivity(intent);
            }
        });
        //设置总价显示
        payTypeTv.setText("总价");
        // Whole projects show a single breakdown row with a total price instead of per-item unit
        // prices.
        typeDetailTv.setText("分项预算 (报价为实、溢价有度、竣工决算、超额违规)");
        TextView totalPriceTv = (TextView) adjustView.findViewById(R.id.total_price);
        View addSubExplainView = adjustView.findViewById(R.id.add_sub_explain_view);
        TextView addExplainTv = (TextView) adjustView.findViewById(R.id.add_explain_text);
        if (projectWhole.getRemarks() != null) {
            addExplainTv.setText("" + projectWhole.getRemarks());

        } else {
            addExplainTv.setText("暂无说明");
        }
        // Opens RemarksActivity with type "close" and the current remarks so they are shown
        // without editing.
        addSubExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, RemarksActivity.class);

                //传过去一个“close”来告诉说明界面不能编辑
                intent.putExtra("type", "close");
                intent.putExtra("remarks", projectWhole.getRemarks());
                startActivity(intent);
            }
        });

        // Exactly one breakdown row is inflated for a whole project.
        View view = mInflater.inflate(R.layout.item_order_detail_all_type, null);
        alltypeView.addView(view);
        TextView price1Tv = (TextView) view.findViewById(R.id.price1);
        TextView price2Tv = (TextView) view.findViewById(R.id.price2);
        TextView price3Tv = (TextView) view.findViewById(R.id.price3);

        //计算总价
        List<ProjectWholeEntity.PlanBean> plan = projectWhole.getPlan();
        // The plan must hold at least five entries, or get throws IndexOutOfBoundsException; items
        // 0 to 2 are the priced parts, 3 is the increase and 4 the decrease, e.g. 1000 + 2000 +
        // 500 + 300 − 100 = 3700, shown as "3700.00".
        double total = plan.get(0).getTotalPrice() + plan.get(1).getTotalPrice() + plan.get(2).getTotalPrice() + plan.get(3).getTotalPrice() - plan.get(4).getTotalPrice();

        totalPriceTv.setText("" + df.format(total));

        // These three amounts are joined to the text without df, so 1000 shows as "1000.0 元".
        price1Tv.setText(plan.get(0).getTotalPrice() + " 元");
        price2Tv.setText(plan.get(1).getTotalPrice() + " 元");
        price3Tv.setText(plan.get(2).getTotalPrice() + " 元");
        // Header total leaves out the adjustments: with the numbers above it is 1000 + 2000 + 500
        // = 3500, shown as "3500.00 元".
        double price = plan.get(0).getTotalPrice() + plan.get(1).getTotalPrice() + plan.get(2).getTotalPrice();

        totalMoneyTv.setText("" + df.format(price) + " 元");

        // Adjustment amounts come from plan items 3 and 4 and are shown read-only.
        EditText addEt = (EditText) adjustView.findViewById(R.id.add);
        addEt.setText("" + df.format(plan.get(3).getTotalPrice()));
        addEt.setEnabled(false);
        addEt.setFocusable(false);
        addEt.setKeyListener(null);

        EditText subEt = (EditText) adjustView.findViewById(R.id.subtra);
        subEt.setText("" + df.format(plan.get(4).getTotalPrice()));
        subEt.setEnabled(false);
        subEt.setFocusable(false);
        subEt.setKeyListener(null);


        TextView alipayTv = (TextView) paywayView.findViewById(R.id.alipay);
        TextView wechatTv = (TextView) paywayView.findViewById(R.id.wechatpay);
        TextView bankTv = (TextView) paywayView.findViewById(R.id.bankpay);

        RadioGroup payGroup = (RadioGroup) paywayView.findViewById(R.id.radiogroup);
        final RadioButton radio1 = (RadioButton) paywayView.findViewById(R.id.radio1);
        final RadioButton radio2 = (RadioButton) paywayView.findViewById(R.id.radio2);

        // Same invoice toggle as the indiv layout, writing the shared isInvoice field.
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio1.getId()) {
                    radio1.setChecked(true);
                    radio2.setChecked(false);
                    isInvoice = "y";          //要发票
                } else if (checkedId == radio2.getId()) {
                    radio1.setChecked(false);
                    radio2.setChecked(true);
                    isInvoice = "n";          //不要发票
                }
            }
        });
        // The only check on this screen is rovalType equal to "normal"; the order type sent with
        // the payment is "whole".
        alipayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                payWay("" + projectWhole.getFlanId(), "alipay",
                        "payOrder", isInvoice, "whole");
            }
        });
        wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                payWay("" + projectWhole.getFlanId(), "wechat",
                        "payOrder", isInvoice, "whole");
            }
        });
        // Card payment is handed to BankcardPayActivity with the flan id, pay type, invoice flag
        // and "whole" order type.
        bankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝或者等待需要挡掉支付界面
                if (!projectWhole.getRovalType().equals("normal")) {
                    PrintUtil.toastMakeText("技工还未认可，无法支付");
                    return;
                }
                Intent intent = new Intent(mActivity, BankcardPayActivity.class);
                intent.putExtra("orderId", "" + projectWhole.getFlanId());
                intent.putExtra("payType", "payOrder");
                intent.putExtra("isInvoice", isInvoice);
                intent.putExtra("orderType", "whole");
                startActivity(intent);
            }
        });

    }

    /**
     * 简单用工显示
     *
     * @param projectSimple
     */
    private void initSimpleView(ProjectSimpleEntity projectSimple) {
        //简单用工，显示布局
        jobSimpleView.setVisibility(View.GONE);
        // The simple layout uses its own scroll, so the normal scroll is hidden.
        simpleScrView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        //每次进来都要可以刷新
        simpleView.removeAllViews();
        simpleView.setVisibility(View.VISIBLE);
        finalsList = projectSimple.getFinals();
        // Reset before the scan, so a load where every worker is now "normal" can allow payment
        // again; an empty list leaves it true.
        isAllAccept = true;
        for (int i = 0; i < finalsList.size(); i++) {
            if (!finalsList.get(i).getRovalType().equals("normal")) {
                isAllAccept = false;
                break;
            }
            ;
        }
        // One row per worker, each with its own call and pay buttons bound to that worker's entry.
        for (int i = 0; i < finalsList.size(); i++) {


            final ProjectSimpleEntity.FinalsBean finalsBean = finalsList.get(i);
            View view = mInflater.inflate(R.layout.item_finacial_budget, null);
            simpleView.addView(view);
            TextView callBtn = (TextView) view.findViewById(R.id.call_btn);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            TextView mobileTv = (TextView) view.findViewById(R.id.mobile);

            CircleImageView headImage = (CircleImageView) view.findViewById(R.id.head);

            EditText dayPriceEt = (EditText) view.findViewById(R.id.day_price);
            EditText dayNumberEt = (EditText) view.findViewById(R.id.day_number);
            TextView totalTv = (TextView) view.findViewById(R.id.total_price);

            TextView alipayTv = (TextView) view.findViewById(R.id.alipay);
            TextView wechatTv = (TextView) view.findViewById(R.id.wechatpay);
            TextView bankcardTv = (TextView) view.findViewById(R.id.bankcard_pay);

            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalsBean.getMobile()));
                    startActivity(intent);
                }
            });

            GeekBitmap.display(mActivity, headImage, finalsBean.getUrlUser());
            nameTv.setText(finalsBean.getNickName());
            mobileTv.setText(finalsBean.getMobile());

            // Row total is day rate times day count, e.g. 300.0 × 4 = 1200.0, shown as "1200.00".
            double dp = finalsBean.getTotalPrice();
            int dn = finalsBean.getDayNumber();
            double pp = dp * dn;

            totalTv.setText("" + df.format(pp));

            dayPriceEt.setText("" + df.format(finalsBean.getTotalPrice()));
            dayNumberEt.setText("" + finalsBean.getDayNumber());
            dayPriceEt.setEnabled(false);
            dayPriceEt.setFocusable(false);
            dayPriceEt.setKeyListener(null);
            dayNumberEt.setEnabled(false);
            dayNumberEt.setFocusable(false);
            dayNumberEt.setKeyListener(null);
            //银行卡支付
            bankcardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Payment is allowed only once every worker has rovalType "normal"; then an
                    // entry whose state is "finish" is refused as already paid.
                    if (isAllAccept) {
                        if (finalsBean.getState().equals("finish")) {
                            PrintUtil.toastMakeText("订单已支付，请勿重复支付");
                        } else {
                            Intent intent = new Intent(mActivity, BankcardPayActivity.class);
                            // Each worker's entry is paid separately by its own id, always without
                            // an invoice and with order type "simple".
                            intent.putExtra("orderId", "" + finalsBean.getId());
                            intent.putExtra("payType", "payOrder");
                            intent.putExtra("isInvoice", "n");
                            intent.putExtra("orderType", "simple");
                            startActivity(intent);
                        }
                    } else {
                        //未全部认可，简单用工需全部认可才能支付
                        PrintUtil.toastMakeText("还有技工未认同，暂无法支付");
                    }
                }
            });

            alipayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same two checks as the card button; the Alipay request is then made for this
                    // worker's entry.
                    if (isAllAccept) {

                        if (finalsBean.getState().equals("finish")) {
                            PrintUtil.toastMakeText("订单已支付，请勿重复支付");
                        } else {
                            payWay("" + finalsBean.getId(), "alipay",
                                    "payOrder", "n", "simple");
                        }
                    } else {
                        PrintUtil.toastMakeText("还有技工未认同，暂无法支付");
                    }
                }
            });
            wechatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAllAccept) {
                        if (finalsBean.getState().equals("finish")) {
                            PrintUtil.toastMakeText("订单已支付，请勿重复支付");
                        } else {
                            payWay("" + finalsBean.getId(), "wechat",
                                    "payOrder", "n", "simple");
                        }
                    } else {
                        PrintUtil.toastMakeText("还有技工未认同，暂无法支付");
                    }
                }
            });
        }
    }

    /**
     * 支付
     *
     * @param orderId
     * @param payMode
     * @param payType
     * @param isInvoice
     * @param orderType
     */
    private void payWay(final String orderId, final String payMode, String payType, String isInvoice, String orderType) {
        // Simple orders use the request form with no invoice flag; indiv and whole orders send
        // isInvoice too.
        if (orderType.equals("simple")) {
            OrderBo.userPayOrder(orderId, payMode, payType, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.log("http---->check/pay_order.htm");
                        if ("alipay".equals(payMode)) {
                            // For Alipay the response data is passed unchanged to PayTask as the
                            // order string.
                            apipayCharge(result.getData());
                        } else if ("wechat".equals(payMode)) {
                            // If WeChat is missing or too old, the check shows a message and no
                            // payment starts.
                            if (isWXAppInstalledAndSupported(msgApi)) {
                                // The response data is read as a flat string map whose keys
                                // wechatCharge copies into the payment request.
                                HashMap<String, String> map = JSONUtil.getMapStr(result.getData());
                                wechatCharge(map);
                            }
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            OrderBo.userPayOrder(orderId, payMode, payType, isInvoice, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.log("http---->check/pay_order.htm");
                        if ("alipay".equals(payMode)) {
                            apipayCharge(result.getData());
                        } else if ("wechat".equals(payMode)) {
                            if (isWXAppInstalledAndSupported(msgApi)) {
                                HashMap<String, String> map = JSONUtil.getMapStr(result.getData());
                                // Registers the app id returned by the server before sending the
                                // request.
                                msgApi.registerApp(map.get("appid"));
                                wechatCharge(map);
                            }
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }

    }

    //阿里支付
    private void apipayCharge(final String data) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
        // is posted back through alipayHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // The true argument lets the Alipay SDK show its own loading screen; the returned
                // string holds the raw payment result.
                String result = alipay.pay(data, true);
                Message msg = Message.obtain();
                msg.obj = result;
                alipayHandler.sendMessage(msg);
                waitDialog.dismiss();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during fragment construction, so messages are handled on that thread's looper, where
     * the toasts below are shown.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayResult parses the raw string from PayTask.pay and exposes its resultStatus.
            PayResult payResult = new PayResult((String) msg.obj);
            PrintUtil.log("=========payResult:" + payResult);
            String resultStatus = payResult.getResultStatus();
            waitDialog.dismiss();
            // 判断resultStatus 为“9000”则代表支付成功
            switch (resultStatus) {
                // Only "9000" is shown as success; "8000" as awaiting confirmation, "6001" as
                // cancelled, and any other status as a failure.
                case "9000":
                    PrintUtil.toastMakeText("支付成功");
                    break;
                case "8000":
                    PrintUtil.toastMakeText("支付结果确认中");
                    break;
                case "6001":
                    PrintUtil.toastMakeText("支付取消");
                    break;
                default:
                    PrintUtil.toastMakeText("支付失败");
                    break;
            }
        }
    };

    //微信支付
    private void wechatCharge(Map<String, String> obj) {
        //微信支付
        PayReq payReq = new PayReq();
        // Each request field comes from the server map by key; a missing key leaves that field
        // null.
        payReq.appId = obj.get("appid");
        payReq.partnerId = obj.get("partnerid");
        payReq.prepayId = obj.get("prepayid");
        payReq.packageValue = obj.get("package");
        payReq.nonceStr = obj.get("noncestr");
        payReq.timeStamp = obj.get("timestamp");
        payReq.sign = obj.get("sign");
        // The returned flag only tells whether the request was sent to WeChat, and it is only
        // logged here.
        boolean bb = msgApi.sendReq(payReq);
        PrintUtil.log("issuccess:" + bb);

        waitDialog.dismiss();
    }

    /**
     * 判断微信是否支持
     *
     * @param api
     * @return
     */

    private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        // Both checks must pass: WeChat installed, and new enough to support the API.
        boolean ok = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!ok) {
            PrintUtil.toastMakeText("未安装最新版微信客户端，请安装后进行支付");
        }
        return ok;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the WeChat payment flag if it is set, without acting on it here.
        boolean flag = (Boolean) BooleanCache.get("WECHAT_PAY", false);
        if (flag) {
            BooleanCache.put("WECHAT_PAY", false);
        }
    }

    /**
     * 可见时刷新数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls before onCreateView are ignored, because the views and dialogs initData uses do
        // not exist yet.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            // Each time the page becomes visible the list and the selected order's detail are
            // reloaded.
            initData();
        }
    }

    /**
     * 显示状态变化时刷新数据
     *
     * @param hidden
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        PrintUtil.log("payment---->initData()");
        // Reloads on both hiding and showing, since hidden is not checked.
        initData();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        // Scans every installed package for the WeChat package name; a null list shows the install
        // message and returns false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Returns at the first match, so duplicate entries in the list do not matter.
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        } else {
            PrintUtil.toastMakeText("未安装最新版微信客户端，请安装后进行支付");
        }
        return false;
    }

}
