/*
 * Shows one tab of the shop's order list and lets the user act on each order. The tab index comes
 * from the "ORDER_PAGE" argument and is mapped by orderState to a state filter for
 * ShopBo.orderList. initData restarts at page 0 and replaces the shown list, while loadMoreData
 * appends the page held in pageNum. Pull-to-refresh, onResume, becoming visible while empty, and
 * every successful order action all lead back to initData. Each row's convert picks a status label
 * and up to two buttons from the order's state string, and each button either opens another screen
 * or confirms in a TitleDialog before calling ShopBo.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sohh.android.statepage.MultiStateContainer;
import com.sohh.android.statepage.MultiStatePage;
import com.sohh.android.statepage.state.EmptyState;
import com.sohh.android.statepage.state.SuccessState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends GeekFragment {

    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout mSmartRefreshLayout;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.rl_root)
    private RelativeLayout rlRoot;

    /**
     * Wraps the refresh layout so that initData can swap between the empty page and the list with
     * show(EmptyState) or show(SuccessState).
     */
    protected MultiStateContainer multiStateContainer;

    /**
     * Index of the next page to request. A successful initData sets it to 1, and every successful
     * load-more adds one, so the first load asks for page 0 and the first load-more for page 1.
     */
    private int pageNum = 0;

    /**
     * Tab index read from the "ORDER_PAGE" argument in initView and only read again by orderState,
     * which turns 0 to 4 into a filter string.
     */
    private int orderPage;
    /**
     * Built once in initView over list; initData later hands it each fresh first page through
     * setNewData and loadMoreData appends through addData.
     */
    private BaseQuickAdapter<OrderListEntity, BaseViewHolder> mAdapter;
    /**
     * Shared by the adapter and the row click handler; initData replaces this reference with every
     * new first page, so it may become null when the result has no list.
     */
    private List<OrderListEntity> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views above are filled from the inflated layout, so initView must run after this
        // call and not before.
        View view = setContentView(inflater, R.layout.fragment_order_list, container, false);
        // initView must come before initListener and before any load, because the loads use
        // mAdapter, multiStateContainer and orderPage, which are set here.
        initView();
        initListener();
        return view;
    }

    private void initView() {
        // Binds to the refresh layout itself, so the empty state takes the place of the
        // refreshable list rather than sitting inside it.
        multiStateContainer = MultiStatePage.bindMultiState(mSmartRefreshLayout);
        // The fragment must be created with an arguments Bundle; getInt yields 0 when the key is
        // absent, which orderState treats as the unfiltered tab.
        orderPage = this.getArguments().getInt("ORDER_PAGE");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // convert runs for each bound row and sets every view it touches, because row views are
        // recycled across orders with different states.
        mAdapter = new BaseQuickAdapter<OrderListEntity, BaseViewHolder>(R.layout.item_goods_order_list, list) {

            @Override
            protected void convert(BaseViewHolder helper, OrderListEntity item) {
                // Each row carries the order header, which supplies state, ids and price, and its
                // detail lines, which supply the pictures and quantities.
                GoodsOrderEntity goodsOrder = item.getGoodsOrder();
                List<GoodsOrderDetailsEntity> goodsOrderDetailsList = item.getGoodsOrderDetails();
                String state = goodsOrder.getState();
                TextView tvState = helper.getView(R.id.tv_state);
                TextView tvOption1 = helper.getView(R.id.tv_option1);
                TextView tvOption2 = helper.getView(R.id.tv_option2);
                LinearLayout llOption = helper.getView(R.id.ll_option);
                RecyclerView rvGoods = helper.getView(R.id.rv_goods);
                TextView tvNum = helper.getView(R.id.tv_num);
                TextView tvMoney = helper.getView(R.id.tv_money);
                // A new horizontal adapter is set on every bind, so the goods strip always shows
                // the detail lines of the order now bound to this row.
                rvGoods.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                rvGoods.setAdapter(new BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder>(R.layout.item_goods_order_goods, goodsOrderDetailsList) {

                    @Override
                    protected void convert(BaseViewHolder helper, GoodsOrderDetailsEntity item) {
                        ConstraintLayout llRoot = helper.getView(R.id.ll_root);
                        ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
                        // Sizes each thumbnail so that four fit across: screen width minus four
                        // 10dp gaps and a 45dp margin, divided by 4 with integer division. On a
                        // 1080px screen at density 3 this gives (1080 - 120 - 135) / 4 = 206px.
                        layoutParams.width = (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dip2px(mActivity, 10) * 4 - ScreenUtils.dip2px(mActivity, 45)) / 4;
                        llRoot.setLayoutParams(layoutParams);
                        RoundedImageView ivGoods = helper.getView(R.id.iv_goods);
                        GeekBitmap.display(mActivity, ivGoods, item.getGoodsPicture());
                    }
                });
                // Counts units rather than lines: detail lines with quantities 2 and 3 show
                // "共5件商品", and an empty detail list shows 0.
                int goodsNum = 0;
                for (GoodsOrderDetailsEntity entity : goodsOrderDetailsList) {
                    goodsNum += entity.getGoodsNumber();
                }
                tvNum.setText("共" + goodsNum + "件商品");
                tvMoney.setText("合计：¥" + PriceUtil.getDoublePrice(goodsOrder.getTotalPrice()));
                // Resets the option bar to visible on every bind, because the haspaid, applyrefund
                // and refuserefund branches hide it on a recycled row.
                llOption.setVisibility(View.VISIBLE);
                // Each branch sets the label and both buttons' visibility and click handlers
                // itself, so nothing from a previously bound order carries over.
                switch (state) {
                    // Unpaid orders offer cancel and pay.
                    case "unpaid":
                        tvState.setText("待付款");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption2.setVisibility(View.VISIBLE);
                        tvOption1.setText("取消订单");
                        tvOption2.setText("立即支付");
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TitleDialog titleDialog = new TitleDialog(mActivity);
                                titleDialog.setConfirmListener("确定取消订单？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the same cancelOrder call as the delete buttons,
                                        // with "cancel" as the action. On success the whole list
                                        // reloads from page 0 so the row shows its new state; on
                                        // failure the error is printed and the list is left as it
                                        // was.
                                        ShopBo.cancelOrder(goodsOrder.getId(), "cancel", new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int reqType, Result result) {
                                                if (result.isSuccess()) {
                                                    initData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                });
                                titleDialog.show();
                            }
                        });
                        tvOption2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The payment screen gets the order id, its total price and the
                                // "payMallOrder" pay type.
                                Intent intent = new Intent(mActivity, RepairPayActivity.class);
                                intent.putExtra("id", goodsOrder.getId());
                                intent.putExtra("TOTAL_PRICE", goodsOrder.getTotalPrice());
                                intent.putExtra("payType", "payMallOrder");
                                startActivity(intent);
                            }
                        });
                        break;
                    // Paid orders waiting for shipment.
                    case "haspaid":
                        tvState.setText("待发货");
                        // Only the first detail line's state is checked, so the list must hold at
                        // least one line. When it is "normal" a refund button is shown; otherwise
                        // the whole option bar is hidden.
                        if (TextUtils.equals("normal", goodsOrderDetailsList.get(0).getState())) {
                            tvOption1.setVisibility(View.VISIBLE);
                            tvOption1.setText("申请退单");
                            tvOption2.setVisibility(View.GONE);
                            tvOption1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TitleDialog titleDialog = new TitleDialog(mActivity);
                                    titleDialog.setConfirmListener("确认申请退单？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Unlike the other actions, this one identifies the
                                            // order by its order number and not its id, and passes
                                            // an empty second argument.
                                            ShopBo.refuseOrder(goodsOrder.getOrderNo(), "", new NewResultCallBack() {
                                                @Override
                                                public void onResultSuccess(int reqType, Result result) {
                                                    if (result.isSuccess()) {
                                                        initData();
                                                    } else {
                                                        result.printErrorMsg();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    titleDialog.show();
                                }
                            });
                        } else {
                            llOption.setVisibility(View.GONE);
                            tvOption1.setVisibility(View.GONE);
                            tvOption2.setVisibility(View.GONE);
                        }
                        break;
                    // Shipped orders offer logistics tracking and confirmation of receipt.
                    case "send":
                        tvState.setText("待收货");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption2.setVisibility(View.VISIBLE);
                        tvOption1.setText("查看物流");
                        tvOption2.setText("确认收货");
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, LogisticsDetailActivity.class);
                                // The logistics screen receives only the logistics number under
                                // "DATA".
                                intent.putExtra("DATA", goodsOrder.getLogisticsNo());
                                startActivity(intent);
                            }
                        });
                        tvOption2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TitleDialog titleDialog = new TitleDialog(mActivity);
                                titleDialog.setConfirmListener("确认收到货物？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After confirmation the list reloads, so the order moves
                                        // out of this tab's state when the tab is filtered.
                                        ShopBo.confirmOrder(goodsOrder.getId(), new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int reqType, Result result) {
                                                if (result.isSuccess()) {
                                                    initData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                });
                                titleDialog.show();
                            }
                        });
                        break;
                    // Received orders offer a review, and the review screen receives the whole row
                    // entity under "DATA".
                    case "hassend":
                        tvState.setText("待评价");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption1.setText("立即评价");
                        tvOption2.setVisibility(View.GONE);
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OrderCommentActivity.class);
                                intent.putExtra("DATA", item);
                                startActivity(intent);
                            }
                        });
                        break;
                    // finish, refundsuccess and cancel all offer delete, which is cancelOrder with
                    // "delete" instead of "cancel".
                    case "finish":
                        tvState.setText("已完成");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption1.setText("删除订单");
                        tvOption2.setVisibility(View.GONE);
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TitleDialog titleDialog = new TitleDialog(mActivity);
                                titleDialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopBo.cancelOrder(goodsOrder.getId(), "delete", new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int reqType, Result result) {
                                                if (result.isSuccess()) {
                                                    initData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                });
                                titleDialog.show();
                            }
                        });
                        break;
                    // A pending refund offers no actions, so the whole option bar is hidden.
                    case "applyrefund":
                        tvState.setText("申请退款中");
                        llOption.setVisibility(View.GONE);
                        tvOption1.setVisibility(View.GONE);
                        tvOption2.setVisibility(View.GONE);
                        break;
                    case "refundsuccess":
                        tvState.setText("退款成功");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption1.setText("删除订单");
                        tvOption2.setVisibility(View.GONE);
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TitleDialog titleDialog = new TitleDialog(mActivity);
                                titleDialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopBo.cancelOrder(goodsOrder.getId(), "delete", new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int reqType, Result result) {
                                                if (result.isSuccess()) {
                                                    initData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                });
                                titleDialog.show();
                            }
                        });
                        break;
                    // A refused refund also shows no actions.
                    case "refuserefund":
                        tvState.setText("退款失败");
                        llOption.setVisibility(View.GONE);
                        tvOption1.setVisibility(View.GONE);
                        tvOption2.setVisibility(View.GONE);
                        break;
                    case "cancel":
                        tvState.setText("交易关闭");
                        tvOption1.setVisibility(View.VISIBLE);
                        tvOption1.setText("删除订单");
                        tvOption2.setVisibility(View.GONE);
                        tvOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TitleDialog titleDialog = new TitleDialog(mActivity);
                                titleDialog.setConfirmListener("确认删除订单？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopBo.cancelOrder(goodsOrder.getId(), "delete", new NewResultCallBack() {
                                            @Override
                                            public void onResultSuccess(int reqType, Result result) {
                                                if (result.isSuccess()) {
                                                    initData();
                                                } else {
                                                    result.printErrorMsg();
                                                }
                                            }
                                        });
                                    }
                                });
                                titleDialog.show();
                            }
                        });
                        break;
                }
            }
        };
        recyclerView.setAdapter(mAdapter);
        // Opens the detail screen with the tapped row's entity, taken from list by adapter
        // position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, GoodsOrderDetailActivity.class);
                intent.putExtra("DATA", (Serializable) list.get(position));
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        // A pull restarts from page 0 and a scroll to the end asks for the page in pageNum.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so after returning from payment, review or detail screens the
        // rows reflect any state change made there.
        initData();
    }

    /**
     * This loads only when the tab becomes visible with nothing to show. A tab that already holds
     * data keeps it until the next resume or pull. The pager first calls this before the view
     * exists, when orderPage is not read yet (it would ask for every state); onResume loads then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && getView() != null) {
            if (list == null || list.isEmpty()) {
                initData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restarts from page 0 and replaces the whole list. An empty or null result switches to the
     * empty state. A failed request leaves pageNum unchanged.
     */
    private void initData() {
        // The first page is always requested as 0 and the filter comes from this tab's orderPage.
        ShopBo.orderList(orderState(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqType, Result result) {
                // The refresh indicator is only stopped when a pull started it, since this also
                // runs from onResume, from becoming visible and after order actions.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                if (result.isSuccess()) {
                    // The returned list becomes the fragment's list, so the row click handler
                    // indexes the same object the adapter was given.
                    list = result.getListObj(OrderListEntity.class);
                    if (list == null || list.isEmpty()) {
                        multiStateContainer.show(EmptyState.class);

                    } else {
                        multiStateContainer.show(SuccessState.class);
                    }
                    mAdapter.setNewData(list);
                    // The next load-more then asks for page 1.
                    pageNum = 1;
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void loadMoreData() {
        // Captures the page this request is for, so that its response can be matched to pageNum
        // when it arrives.
        final int requestedPage = pageNum;
        ShopBo.orderList(orderState(), pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqType, Result result) {
                // The load-more indicator is stopped before the result is checked, so it also
                // stops on failure or on a dropped response.
                if (mSmartRefreshLayout.isLoading()) {
                    mSmartRefreshLayout.finishLoadMore(true);
                }
                // A response is applied only if pageNum has not moved since the request. For
                // example, if load-more asks for page 3 and a refresh then sets pageNum to 1, the
                // late page 3 answer is ignored instead of being appended after page 0.
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<OrderListEntity> list = result.getListObj(OrderListEntity.class);
                    // An empty or null page stops further load-more until the no-more-data flag is
                    // cleared.
                    if (list == null || list.isEmpty()) {
                        mSmartRefreshLayout.setNoMoreData(true);
                    } else {
                        mAdapter.addData(list);
                    }
                    // pageNum advances after every accepted response, empty pages included.
                    pageNum++;
                } else if (!result.isSuccess()) {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Maps the tab to the server's state filter: 1 unpaid, 2 haspaid, 3 send, 4 hassend. Both 0
     * and any unknown index give an empty filter, the same request as the first tab.
     */
    private String orderState() {
        if (orderPage == 0) {
            return "";
        } else if (orderPage == 1) {
            return "unpaid";
        } else if (orderPage == 2) {
            return "haspaid";
        } else if (orderPage == 3) {
            return "send";
        } else if (orderPage == 4) {
            return "hassend";
        }
        return "";
    }
}
