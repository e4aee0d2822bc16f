/*
 * Shows one job order's details to the worker who bid on it or took it. From here the worker can
 * dial the owner, view the site location, read the order-taking explanation or withdraw a bid.
 * onCreate reads the order ids and state from the intent in initView, then initData fetches the
 * detail through OrderBo.jobOrderInfo. On success the callback stores the detail, its type and its
 * coordinates in fields and hands the detail to showView, which fills the views and builds the
 * price rows. The click listener reads those same fields, so dialing and the location screen
 * depend on that request having finished.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.ExplainActivity;
import com.garvorix.fangshui.entity.OrderDetailItemWhole;
import com.garvorix.fangshui.entity.OrderDetailNew;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AccordionTransformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JobOrderTakingActivity extends BaseActivity {
    @FindViewById(id = R.id.callbtn)
    private View callBtn;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    @FindViewById(id = R.id.explain1)
    private TextView explainTv;
    @FindViewById(id = R.id.quote_way)
    private TextView quoteWayTv;
    @FindViewById(id = R.id.type_text)
    private TextView typeTextTv;
    @FindViewById(id = R.id.quote_way_layout)
    private LinearLayout quoteViewLayout;
    @FindViewById(id = R.id.insert_layout)
    private LinearLayout insertLayout;
    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.headImg)
    private CircleImageView headImg;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.order_demand)
    private TextView orderDemandTv;
    @FindViewById(id = R.id.guess_day)
    private TextView guessDayTv;
    @FindViewById(id = R.id.day_number)
    private TextView dayNumber;
    @FindViewById(id = R.id.guess_area)
    private TextView guessAreaTv;
    @FindViewById(id = R.id.arrival_time)
    private TextView arrivalTimeTv;
    @FindViewById(id = R.id.fsLevel_layout)
    private LinearLayout fsLevelLayout;
    @FindViewById(id = R.id.fs_level)
    private TextView fsLevelTv;
    @FindViewById(id = R.id.clearmore_layout)
    private LinearLayout clearMoreLayout;
    @FindViewById(id = R.id.allmore_layout)
    private LinearLayout allMoreLayout;
    @FindViewById(id = R.id.rule_layout)
    private LinearLayout ruleLayout;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.remarks)
    private TextView remarksTv;
    @FindViewById(id = R.id.orderNo)
    private TextView orderNoTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    @FindViewById(id = R.id.banner)
    private Banner banner;
    @FindViewById(id = R.id.banner_bottom)
    private Banner bannerBottom;

    /**
     * Set from the loaded detail. "simple" selects the clear-package layout in showView, while
     * "whole" and "indiv" pick the quoting section of the full-package layout.
     */
    private String orderType;//接单的订单类型
    private WaitDialog waitDialog;

    private String orderId;
    /**
     * Passed by the caller as a display string and compared literally in initView and the click
     * listener. It is never refreshed from the server.
     */
    private String orderState;//接单的订单状态
    private String orderDetailId;
    /**
     * Latitude and longitude stay 0.0 and address stays null until the detail request succeeds, so
     * a location screen opened earlier receives those defaults.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String address;
    private OrderDetailNew orderDetail;


    /**
     * Labels paired by index with allRightText. For full-package orders showView fills
     * allRightText and adds one two-column row per pair.
     */
    private String[] allLeftText = {"品牌要求", "预估面积", "到岗时间", "发布时间"};
    private String[] allRightText = {"", "", "", ""};
    /**
     * Index 0 is shown for "simple" orders and index 1 for every other type.
     */
    private String[] orderModels = {"清包(纯劳务，天工，点工)", "全包(人工、耗材、安全、质量、进度)"};

    /**
     * Always gives two decimal places with at least one integer digit: 150 becomes "150.00" and
     * 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_order_taking);
        // initView must run first because it creates waitDialog, which initData shows right away.
        initView();
        initData();
    }

    private void initView() {
        // The ids arrive as int extras and are kept as strings for the request calls. A missing
        // extra becomes "-1".
        orderId = getIntent().getIntExtra("orderId", -1) + "";
        orderState = getIntent().getStringExtra("orderState");
        orderDetailId = getIntent().getIntExtra("orderDetailId", -1) + "";

        // Only an order in the bid-placed state offers the withdraw button.
        if (orderState.equals("已投标")) {
            confirmTv.setVisibility(View.VISIBLE);
        } else {
            confirmTv.setVisibility(View.GONE);
        }
        waitDialog = new WaitDialog(mActivity);
        callBtn.setOnClickListener(click);
        locationTv.setOnClickListener(click);
        explainTv.setOnClickListener(click);
        confirmTv.setOnClickListener(click);
    }

    /**
     * One listener is shared by four views and picks its action by the identity of the clicked
     * view.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == callBtn) {
                // Dialing needs an accepted or completed order and a loaded detail, because the
                // number comes from orderDetail. States other than the four listed do nothing.
                if (("已接单".equals(orderState) || "已完成".equals(orderState)) && orderDetail != null) {
                    //调用系统方法拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetail.getMobile()));
                    startActivity(intent);
                } else if ("已投标".equals(orderState)) {
                    PrintUtil.toastMakeText("事主还未同意，暂无法联系");
                } else if ("已取消".equals(orderState)) {
                    PrintUtil.toastMakeText("订单已取消，暂无法联系");
                }
            } else if (v == locationTv) {
                Intent intent = new Intent(mActivity, CheckLocationActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", address);
                startActivity(intent);
            } else if (v == explainTv) {
                Intent intent = new Intent(mActivity, ExplainActivity.class);
                intent.putExtra("title", "接单说明");
                startActivity(intent);
            } else if (v == confirmTv) {
                // Withdraws through UserBo.jobDeleteOrder using the detail id, not the order id.
                // On success the screen closes; on failure the error is shown and the screen stays
                // open.
                waitDialog.show();
                UserBo.jobDeleteOrder(orderDetailId, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("订单取消成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        // Runs on both paths. On success finish() has already been requested, so
                        // the dialog closes while the activity is finishing.
                        waitDialog.dismiss();
                    }
                });
            }
        }
    };

    private void initData() {
        waitDialog.show();

        // The response arrives asynchronously. The fields the click listener uses are only valid
        // after this callback succeeds.
        OrderBo.jobOrderInfo(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int stateCode, Result result) {
                if (result.isSuccess()) {
                    orderDetail = result.getObj(OrderDetailNew.class);
                    orderType = orderDetail.getOrderType();
                    // Coordinates come as strings and are parsed here so they can be passed as
                    // doubles to the location screen.
                    latitude = Double.parseDouble(orderDetail.getLatitude());
                    longitude = Double.parseDouble(orderDetail.getLongitude());
                    address = orderDetail.getAddress();
                    // showView runs once per successful response. It only appends rows to layouts,
                    // so calling it a second time would duplicate them.
                    showView(orderDetail);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 显示信息
     */
    private void showView(final OrderDetailNew orderDetail) {
        projectNameTv.setText(orderDetail.getProjectName());
        nameTv.setText(orderDetail.getNickName());
        GeekBitmap.display(mActivity, headImg, orderDetail.getUserUrl());
        orderDemandTv.setText(orderDetail.getOrderDemand());
        addressTv.setText("" + orderDetail.getAddress());
        remarksTv.setText("" + orderDetail.getRemarks());
        orderNoTv.setText("" + orderDetail.getOrderNo());

        String mobile = orderDetail.getMobile();
        // Masks the middle of the number. It keeps characters 0 to 2 and everything from index 7,
        // putting four asterisks in place of indices 3 to 6, so "abcdefghijk" becomes
        // "abc****hijk". The string needs at least 7 characters.
        mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        mobileTv.setText("" + mobile);
        guessDayTv.setText(orderDetail.getDayNumber() + " 天");

        // 初始化轮播
        banner.setImages(orderDetail.getPicture());
        // The top carousel always gets the order pictures and advances every 3 seconds. The bottom
        // one uses 2 seconds and is set up only when the detail picture list exists.
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(AccordionTransformer.class);
        banner.start();

        // Tapping a slide opens the full-screen viewer with the whole list serialized to JSON plus
        // the tapped index, so the viewer starts on that picture.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                intent.putExtra("PICLIST", JSONUtil.toString(orderDetail.getPicture()));
                intent.putExtra("INDEX", position);
                mActivity.startActivity(intent);
            }
        });
        if (orderDetail.getDetaiPsiceList() != null) {
            bannerBottom.setImages(orderDetail.getDetaiPsiceList());
            bannerBottom.setDelayTime(2000);
            bannerBottom.setImageLoader(new GlideImageLoader());
            bannerBottom.setBannerAnimation(AccordionTransformer.class);
            bannerBottom.start();

            bannerBottom.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                    intent.putExtra("PICLIST", JSONUtil.toString(orderDetail.getDetaiPsiceList()));
                    intent.putExtra("INDEX", position);
                    mActivity.startActivity(intent);
                }
            });
        }


        // Any type other than "simple" takes the full-package branch.
        if ("simple".equals(orderType)) {//接清包订单
            orderModelTv.setText(orderModels[0]);
            fsLevelLayout.setVisibility(View.GONE);
            clearMoreLayout.setVisibility(View.VISIBLE);
            ruleLayout.setVisibility(View.GONE);
            quoteViewLayout.setVisibility(View.GONE);

            // Arrival uses the state time formatted as a day. The daily rate goes through df, so
            // 300 shows as "300.00 元/天".
            arrivalTimeTv.setText(TimeUtil.getDateToString(orderDetail.getStateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
            guessAreaTv.setText(orderDetail.getOrderArea() + " ㎡");
            dayNumber.setText(df.format(orderDetail.getTotalprice()) + " 元/天");
        } else {//接全包订单
            orderModelTv.setText(orderModels[1]);
            fsLevelLayout.setVisibility(View.VISIBLE);
            fsLevelTv.setText(orderDetail.getOrderGrade());
            clearMoreLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.VISIBLE);
            quoteViewLayout.setVisibility(View.VISIBLE);

            // Right-hand values in the same order as allLeftText: grade, area, arrival day,
            // publish day.
            allRightText[0] = orderDetail.getOrderGrade();
            allRightText[1] = orderDetail.getOrderArea() + "㎡";
            allRightText[2] = TimeUtil.getDateToString(orderDetail.getStateTime(), TimeUtil.DEFAULT_DAY_FORMAT);
            allRightText[3] = TimeUtil.getDateToString(orderDetail.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT);
            for (int i = 0; i < 4; i++) {
                View itemView = mInflater.inflate(R.layout.item_textview_two, null);
                TextView leftTv = itemView.findViewById(R.id.textLeft);
                TextView rightTv = itemView.findViewById(R.id.textRight);
                leftTv.setText(allLeftText[i]);
                rightTv.setText(allRightText[i]);
                allMoreLayout.addView(itemView);
            }

            List<OrderDetailItemWhole> wholeList = new ArrayList<>();
            // The whole field is turned back into text and parsed as a JSON list of price items,
            // which replaces the empty list created just above.
            wholeList = JSONUtil.getListObj(orderDetail.getWhole().toString(), OrderDetailItemWhole.class);
            // "whole" quotes a total. The prices of the first three items fill one three-column
            // row, so the list needs at least three entries; a row with the formatted total budget
            // follows.
            if ("whole".equals(orderType)) {
                quoteWayTv.setText("总价方式");
                typeTextTv.setText("单位预算");

                View itemView = mInflater.inflate(R.layout.item_order_detail_all_type, null);
                insertLayout.addView(itemView);
                TextView price1Tv = itemView.findViewById(R.id.price1);
                TextView price2Tv = itemView.findViewById(R.id.price2);
                TextView price3Tv = itemView.findViewById(R.id.price3);
                price1Tv.setText(wholeList.get(0).getPrice() + "元");
                price2Tv.setText(wholeList.get(1).getPrice() + "元");
                price3Tv.setText(wholeList.get(2).getPrice() + "元");


                View itemView2 = mInflater.inflate(R.layout.item_textview_two, null);
                TextView leftTv = itemView2.findViewById(R.id.textLeft);
                TextView rightTv = itemView2.findViewById(R.id.textRight);
                leftTv.setText("总预算");
                rightTv.setText(df.format(orderDetail.getTotalprice()) + "元");
                insertLayout.addView(itemView2);
            } else if ("indiv".equals(orderType)) {
                quoteWayTv.setText("单价方式");

                for (int i = 0; i < wholeList.size(); i++) {
                    typeTextTv.setText("分项预算 (报价为实、溢价有度、竣工决算、超额违规)");
                    View itemView = mInflater.inflate(R.layout.item_order_detail_all_type, null);

                    // A divider view is added on every pass but the last, ahead of that pass's
                    // row.
                    if (i != wholeList.size() - 1) {
                        View itemLine = mInflater.inflate(R.layout.view_line, null);
                        insertLayout.addView(itemLine);
                    }

                    TextView name1Tv = itemView.findViewById(R.id.name1);
                    TextView name2Tv = itemView.findViewById(R.id.name2);
                    TextView name3Tv = itemView.findViewById(R.id.name3);
                    TextView price1Tv = itemView.findViewById(R.id.price1);
                    TextView price2Tv = itemView.findViewById(R.id.price2);
                    TextView price3Tv = itemView.findViewById(R.id.price3);
                    name1Tv.setText("预算名称");
                    name2Tv.setText("预算单位");
                    name3Tv.setText("预算单价");
                    price1Tv.setText(wholeList.get(i).getExplain());
                    price2Tv.setText(wholeList.get(i).getCom() + "");
                    // The unit price goes through df, so 12 shows as "12.00元".
                    price3Tv.setText(df.format(wholeList.get(i).getPrice()) + "元");
                    insertLayout.addView(itemView);
                }
            }
        }
    }
}
