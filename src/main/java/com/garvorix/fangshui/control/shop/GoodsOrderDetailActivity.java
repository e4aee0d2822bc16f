/*
 * Shows the details of one shop order. It reads the order list entry passed in the Intent under
 * "DATA", then on every resume asks ShopBo.orderDetail for fresh data using that entry's goods
 * order id. On success it replaces the entry and redraws the screen through setInfo. setInfo fills
 * the contact, address, price and time fields, binds each order line into the RecyclerView with an
 * after-sale label chosen from both the order state and the line state, and sets up the one or two
 * bottom action buttons from the order state. The actions either close the screen (delete), reload
 * through initData (cancel, refund request, confirm receipt), or open another Activity with extras
 * built from the current order. initView must run before initData, since initData reads the id
 * from the entry that initView stored.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.GoodsOrderDetailsEntity;
import com.garvorix.fangshui.entity.GoodsOrderEntity;
import com.garvorix.fangshui.entity.OrderListEntity;
import com.garvorix.fangshui.util.PriceUtil;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class GoodsOrderDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.tv_name)
    private TextView tvName;
    @FindViewById(id = R.id.tv_phone)
    private TextView tvPhone;
    @FindViewById(id = R.id.tv_address)
    private TextView tvAddress;
    @FindViewById(id = R.id.tv_fare)
    private TextView tvFare;
    @FindViewById(id = R.id.tv_mark)
    private TextView tvMark;
    @FindViewById(id = R.id.tv_pay_amount)
    private TextView tvPayAmount;
    @FindViewById(id = R.id.tv_state)
    private TextView tvState;
    /**
     * tvOption1 and tvOption2 are the two action buttons inside llOption. setInfo sets their text,
     * visibility and click listeners for each order state.
     */
    @FindViewById(id = R.id.tv_option1)
    private TextView tvOption1;
    @FindViewById(id = R.id.tv_option2)
    private TextView tvOption2;

    /**
     * tvInfo1 to tvInfo4 hold the order number, creation time, pay time and send time. setInfo
     * only makes the last two VISIBLE when their time is non-zero.
     */
    @FindViewById(id = R.id.tv_info1)
    private TextView tvInfo1;
    @FindViewById(id = R.id.tv_info2)
    private TextView tvInfo2;
    @FindViewById(id = R.id.tv_info3)
    private TextView tvInfo3;
    @FindViewById(id = R.id.tv_info4)
    private TextView tvInfo4;
    @FindViewById(id = R.id.ll_option)
    private LinearLayout llOption;
    /**
     * mNestedScrollView and llOption are made VISIBLE in the success branch of initData before
     * setInfo runs. setInfo may then hide llOption again for some states.
     */
    @FindViewById(id = R.id.nsv_container)
    private NestedScrollView mNestedScrollView;
    /**
     * mGoodsOrder, mGoodsOrderDetails and mState are taken from mOrderListEntity in setInfo. The
     * click listeners read them later, so a listener acts on the data from the most recent
     * successful load.
     */
    private GoodsOrderEntity mGoodsOrder;
    private List<GoodsOrderDetailsEntity> mGoodsOrderDetails;
    /**
     * Starts as the entry from the Intent and is replaced by the server's version on each
     * successful load. OrderCommentActivity receives this object as it stands at click time.
     */
    private OrderListEntity mOrderListEntity;
    /**
     * The order state string, such as "unpaid", "haspaid", "send", "hassend", "finish" or
     * "cancel". It drives both the bottom buttons and the label on each line.
     */
    private String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order_detail);
        setLight();
        // initView only reads the Intent extra. Loading is left to onResume, so it runs when the
        // screen is first shown and again each time the user returns to it.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the screen in step with changes made in the Activities
        // opened from here, such as payment, after-sale service or review.
        initData();
    }

    private void initData() {
        // The id comes from mOrderListEntity, which is either the Intent entry or the last server
        // result. Because of this, reloads after an action always query the same order.
        ShopBo.orderDetail(mOrderListEntity.getGoodsOrder().getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int taskId, Result result) {
                if (result.isSuccess()) {
                    // The server result replaces the whole entry, including its order lines,
                    // before setInfo reads it.
                    mOrderListEntity = result.getObj(OrderListEntity.class);
                    mNestedScrollView.setVisibility(View.VISIBLE);
                    llOption.setVisibility(View.VISIBLE);
                    setInfo();
                } else {
                    // On failure the previous data and views stay as they were; only the error
                    // message is printed.
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initView() {
        // The entry is read as a Serializable extra under "DATA"; no views are set up here.
        mOrderListEntity = (OrderListEntity) getIntent().getSerializableExtra("DATA");
    }

    /**
     * Rebuilds the whole screen from mOrderListEntity. It runs after each successful load and
     * creates a new layout manager and adapter each time rather than updating the old ones.
     */
    private void setInfo() {
        mGoodsOrder = mOrderListEntity.getGoodsOrder();
        mGoodsOrderDetails = mOrderListEntity.getGoodsOrderDetails();
        mState = mGoodsOrder.getState();
        tvName.setText(mGoodsOrder.getContactName());
        tvPhone.setText(mGoodsOrder.getContactMobileNo());
        // The four address parts are joined with no separator, so province "A", city "B", area "C"
        // and address "D" show as "ABCD".
        tvAddress.setText(mGoodsOrder.getProvinceName() + mGoodsOrder.getCityName() + mGoodsOrder.getAreaName() + mGoodsOrder.getAddress());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // Each order line is drawn with the item_confirm_order layout, backed directly by
        // mGoodsOrderDetails.
        BaseQuickAdapter adapter = new BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder>(R.layout.item_confirm_order, mGoodsOrderDetails) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsOrderDetailsEntity item) {
                RoundedImageView roundedImageView = helper.getView(R.id.iv_image);
                TextView tvService = helper.getView(R.id.tv_service);
                //  normal  正常  applyrefund  申请退款中  refuserefund  拒绝退款  refundsuccess  退款成功
                if (TextUtils.equals("hassend", mState)) {//待评价
                    // Only for an order in "hassend" does the label act as a button. A "normal"
                    // line offers after-sale service and a "refuserefund" line offers to apply
                    // again; both open OrderServiceActivity. Other line states only show text
                    // through setService.
                    tvService.setVisibility(View.VISIBLE);
                    switch (item.getState()) {
                        case "applyrefund":
                            setService(tvService, "申请退款中");
                            break;
                        case "refuserefund":
                            tvService.setText("已拒绝，重新申请");
                            tvService.setBackgroundResource(R.drawable.bg_cccccc_stroke4);
                            tvService.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The "DATA" extra carries a one-element ArrayList holding
                                    // just this line. The cast to ArrayList selects the
                                    // Serializable overload of putExtra, since List itself is not
                                    // Serializable.
                                    List<GoodsOrderDetailsEntity> datas = new ArrayList<>();
                                    datas.add(item);
                                    Intent intent = new Intent(mActivity, OrderServiceActivity.class);
                                    intent.putExtra("DATA", (ArrayList) datas);
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "refundsuccess":
                            setService(tvService, "退款成功");
                            break;
                        case "normal":
                            tvService.setText("申请售后");
                            tvService.setBackgroundResource(R.drawable.bg_cccccc_stroke4);
                            tvService.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    List<GoodsOrderDetailsEntity> datas = new ArrayList<>();
                                    datas.add(item);
                                    Intent intent = new Intent(mActivity, OrderServiceActivity.class);
                                    intent.putExtra("DATA", (ArrayList) datas);
                                    startActivity(intent);
                                }
                            });
                            break;
                    }
                } else if (TextUtils.equals("haspaid", mState)) {//待发货
                    // For orders in "haspaid", "cancel" and "finish" the label is display-only. It
                    // is hidden for "normal" lines and otherwise shows the refund stage text
                    // through setService.
                    switch (item.getState()) {
                        case "applyrefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "申请退款中");
                            break;
                        case "refuserefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "拒绝退款");
                            break;
                        case "refundsuccess":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "退款成功");
                            break;
                        case "normal":
                            tvService.setVisibility(View.GONE);
                            break;
                    }
                } else if (TextUtils.equals("cancel", mState)) {//交易关闭
                    switch (item.getState()) {
                        case "applyrefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "申请退款中");
                            break;
                        case "refuserefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "拒绝退款");
                            break;
                        case "refundsuccess":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "退款成功");
                            break;
                        case "normal":
                            tvService.setVisibility(View.GONE);
                            break;
                    }
                } else if (TextUtils.equals("finish", mState)) {//已完成
                    switch (item.getState()) {
                        case "applyrefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "申请退款中");
                            break;
                        case "refuserefund":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "拒绝退款");
                            break;
                        case "refundsuccess":
                            tvService.setVisibility(View.VISIBLE);
                            setService(tvService, "退款成功");
                            break;
                        case "normal":
                            tvService.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Any other order state, such as "unpaid" or "send", hides the label.
                    tvService.setVisibility(View.GONE);
                }
                // The picture and text fields are filled for every row whatever its state. The
                // count gets an "x" prefix, so 2 shows as "x2"; the SKU price is shown as
                // received, without PriceUtil formatting.
                GeekBitmap.display(mActivity, roundedImageView, item.getGoodsPicture());
                helper.setText(R.id.tv_goods_name, item.getGoodsName())
                        .setText(R.id.tv_num, "x" + item.getGoodsNumber())
                        .setText(R.id.tv_sku, item.getGoodsSkuName())
                        .setText(R.id.tv_price, item.getSkuPrice());
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Tapping a row opens the goods page. The position indexes mGoodsOrderDetails, the same
        // list the adapter was built with, so row and goods id line up.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsId", mGoodsOrderDetails.get(position).getGoodsId());
                startActivity(intent);
            }
        });
        // Amounts are formatted by PriceUtil.getDoublePrice and prefixed with the yuan sign; the
        // same is done for the total below.
        tvFare.setText("¥" + PriceUtil.getDoublePrice(mGoodsOrder.getFarePrice()));
        // A null or empty remark shows "无" (none), since TextUtils.isEmpty treats null as empty.
        tvMark.setText("买家留言：" + (TextUtils.isEmpty(mGoodsOrder.getRemark()) ? "无" : mGoodsOrder.getRemark()));
        tvInfo1.setText("订单编号：" + mGoodsOrder.getOrderNo());
        // Timestamps are longs formatted by TimeUtil.getDateToStringss, the same way for creation,
        // pay and send times.
        tvInfo2.setText("创建时间：" + TimeUtil.getDateToStringss(mGoodsOrder.getCreateTime()));
        long payTime = mGoodsOrder.getPayTime();
        // A pay time of 0 is taken as not paid, so the row is not shown or filled here. The send
        // time below follows the same rule.
        if (payTime != 0) {
            tvInfo3.setVisibility(View.VISIBLE);
            tvInfo3.setText("付款时间：" + TimeUtil.getDateToStringss(payTime));
        }
        long sendTime = mGoodsOrder.getSendTime();
        if (sendTime != 0) {
            tvInfo4.setVisibility(View.VISIBLE);
            tvInfo4.setText("发货时间：" + TimeUtil.getDateToStringss(sendTime));
        }
        tvPayAmount.setText("¥" + PriceUtil.getDoublePrice(mGoodsOrder.getTotalPrice()));
        // Bottom buttons by order state: "finish", "refundsuccess" and "cancel" offer delete;
        // "refuserefund" and "applyrefund" hide the bar; "unpaid" offers cancel and pay; "haspaid"
        // may offer a refund request; "send" offers tracking and confirm receipt; "hassend" offers
        // a review.
        switch (mState) {
            case "finish":
                tvState.setText("已完成");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption1.setText("删除订单");
                tvOption2.setVisibility(View.GONE);
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleDialog dialog = new TitleDialog(mActivity);
                        dialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deleting calls cancelOrder with the action "delete". On success
                                // the screen finishes instead of reloading, and on failure it
                                // stays as it is.
                                ShopBo.cancelOrder(mGoodsOrder.getId(), "delete", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int taskId, Result result) {
                                        if (result.isSuccess()) {
                                            finish();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case "refundsuccess":
                // Same delete flow as for "finish", shown with the text "退款成功" (refund succeeded).
                tvState.setText("退款成功");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption1.setText("删除订单");
                tvOption2.setVisibility(View.GONE);
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleDialog dialog = new TitleDialog(mActivity);
                        dialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShopBo.cancelOrder(mGoodsOrder.getId(), "delete", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int taskId, Result result) {
                                        if (result.isSuccess()) {
                                            finish();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case "refuserefund":
                tvState.setText("退款失败");
                // A refused refund hides the whole action bar, along with both buttons.
                llOption.setVisibility(View.GONE);
                tvOption1.setVisibility(View.GONE);
                tvOption2.setVisibility(View.GONE);
                break;
            case "applyrefund":
                tvState.setText("申请退款中");
                // While a refund is pending, the whole action bar is hidden as well.
                llOption.setVisibility(View.GONE);
                tvOption1.setVisibility(View.GONE);
                tvOption2.setVisibility(View.GONE);
                break;
            case "cancel":
                // A closed order offers the same delete flow as "finish".
                tvState.setText("交易关闭");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption1.setText("删除订单");
                tvOption2.setVisibility(View.GONE);
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleDialog dialog = new TitleDialog(mActivity);
                        dialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShopBo.cancelOrder(mGoodsOrder.getId(), "delete", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int taskId, Result result) {
                                        if (result.isSuccess()) {
                                            finish();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case "unpaid":
                tvState.setText("待付款");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption2.setVisibility(View.VISIBLE);
                tvOption1.setText("取消订单");
                tvOption2.setText("立即支付");
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleDialog dialog = new TitleDialog(mActivity);
                        dialog.setConfirmListener("确定取消订单？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling uses the same call with the action "cancel". On
                                // success initData reloads, so the state and buttons are redrawn
                                // for the cancelled order.
                                ShopBo.cancelOrder(mGoodsOrder.getId(), "cancel", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int taskId, Result result) {
                                        if (result.isSuccess()) {
                                            initData();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                tvOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Payment is handed to RepairPayActivity with payType "payMallOrder", the
                        // order id and the total price. On return, onResume reloads and shows the
                        // updated state.
                        Intent intent = new Intent(mActivity, RepairPayActivity.class);
                        intent.putExtra("id", mGoodsOrder.getId());
                        intent.putExtra("TOTAL_PRICE", mGoodsOrder.getTotalPrice());
                        intent.putExtra("payType", "payMallOrder");
                        startActivity(intent);
                    }
                });
                break;
            case "haspaid":
                tvState.setText("待发货");
                if (TextUtils.equals("normal", mGoodsOrderDetails.get(0).getState())) {
                    tvOption1.setVisibility(View.VISIBLE);
                    tvOption1.setText("申请退单");
                    tvOption2.setVisibility(View.GONE);
                    tvOption1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TitleDialog dialog = new TitleDialog(mActivity);
                            dialog.setConfirmListener("确认申请退单？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The refund request is sent by order number, not by id, with
                                    // an empty second argument. On success the screen reloads.
                                    ShopBo.refuseOrder(mGoodsOrder.getOrderNo(), "", new NewResultCallBack() {
                                        @Override
                                        public void onResultSuccess(int taskId, Result result) {
                                            if (result.isSuccess()) {
                                                initData();
                                            } else {
                                                result.printErrorMsg();
                                            }
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    // If the first line is not "normal", the action bar is hidden completely.
                    llOption.setVisibility(View.GONE);
                    tvOption1.setVisibility(View.GONE);
                    tvOption2.setVisibility(View.GONE);
                }
                break;
            case "send":
                tvState.setText("待收货");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption2.setVisibility(View.VISIBLE);
                tvOption1.setText("查看物流");
                tvOption2.setText("确认收货");
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, LogisticsDetailActivity.class);
                        // The logistics number of the order is passed to LogisticsDetailActivity
                        // under "DATA".
                        intent.putExtra("DATA", mGoodsOrder.getLogisticsNo());
                        startActivity(intent);
                    }
                });
                tvOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleDialog dialog = new TitleDialog(mActivity);
                        dialog.setConfirmListener("确认收到货物？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Receipt is confirmed by order id after the dialog is accepted.
                                // Success reloads the screen, which then shows the next state's
                                // buttons.
                                ShopBo.confirmOrder(mGoodsOrder.getId(), new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int taskId, Result result) {
                                        if (result.isSuccess()) {
                                            initData();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case "hassend":
                tvState.setText("待评价");
                tvOption1.setVisibility(View.VISIBLE);
                tvOption1.setText("立即评价");
                tvOption2.setVisibility(View.GONE);
                tvOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, OrderCommentActivity.class);
                        // The whole current entry, with the order and all its lines, goes to
                        // OrderCommentActivity.
                        intent.putExtra("DATA", mOrderListEntity);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Sets the text and a plain white background for display-only labels, replacing the stroked
     * background that clickable labels get. Visibility is left to the caller.
     */
    private void setService(TextView tvService, String text) {
        tvService.setText(text);
        tvService.setBackgroundColor(Color.WHITE);
    }

}
