/*
 * Shows one order's details. initView reads the order id, state and optional origin from the
 * launching Intent, puts an OrderDetailHeadView above the ListView rows and attaches the adapter.
 * initData then fetches the order with OrderBo.orderInfo, hands it to the header, and fills the
 * rows from its detail entries. Each row stays collapsed until its head is tapped. The tap fetches
 * that entry's data through UserBo.orderInfoUserNew and fills the row's banner and pricing block,
 * and for "haswait" entries it adds accept and refuse buttons that close the screen on success.
 * One WaitDialog is shown around every request.
 */
package com.garvorix.fangshui.control.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.DataBeanEntity;
import com.garvorix.fangshui.entity.OrderDetailItemEntity;
import com.garvorix.fangshui.entity.OrderDetailItemWhole;
import com.garvorix.fangshui.entity.OrderDetailNew;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.transformer.AccordionTransformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses mActivity and mInflater, which come from BaseActivity rather than being declared here.
 */
public class OrderDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    private OrderDetailHeadView orderHeadView;

    /**
     * Shared by all rows: it is cleared and refilled each time a row expands, then handed to that
     * row's banner.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Starts empty, so the adapter reports zero rows until the order arrives. initData replaces
     * the field rather than adding to it, and getCount reads the field on every call, so
     * notifyDataSetChanged is enough to show the new list.
     */
    private List<DataBeanEntity> orderDetailList = new ArrayList<>();
    private OrderDetailNew order;
    private WaitDialog waitDialog;
    /**
     * Stays -1 when the Intent carries no "orderId" extra, and is sent to orderInfo unchanged.
     */
    private int orderId = -1;
    /**
     * Null until the order response arrives. Expanded rows read it to choose between the "simple",
     * "whole" and other pricing layouts.
     */
    private String orderType;
    private int TYPE = 2;
    private String orderState;
    /**
     * Always two decimals with at least one integer digit, e.g. 150 -> "150.00", 0.5 -> "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Only whether it is null matters: any "from" extra, even an empty string, hides the reorder
     * button.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView must run first, because initData's callback uses orderHeadView, waitDialog and
        // adapter.
        initView();
        initData();
    }

    private void initView() {
        orderId = getIntent().getIntExtra("orderId", -1);
        orderState = getIntent().getStringExtra("orderState");
        from = getIntent().getStringExtra("from");
        orderHeadView = new OrderDetailHeadView(mActivity);

        if (from != null){
            orderHeadView.setIsShowBtn("n");
        }else {
            orderHeadView.setIsShowBtn("y");
        }
        waitDialog = new WaitDialog(mActivity);
        // On older Android versions the header must be added before setAdapter, so this order
        // matters.
        listView.addHeaderView(orderHeadView);
        // The adapter is a field initializer, so it already exists by the time onCreate runs.
        listView.setAdapter(adapter);
    }

    private void initData() {
        waitDialog.show();
        OrderBo.orderInfo(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // Parses the response body into the order; orderType is then cached for later
                    // row expansions.
                    order = result.getObj(OrderDetailNew.class);
                    orderType = order.getOrderType();
                    showView(order);
                    // Without detail data, orderDetailList keeps its previous (initially empty)
                    // contents, and the list shows only the header.
                    if (order.getDetai() != null) {
                        // The detail field is turned back into JSON text and parsed into a fresh
                        // list of row entries.
                        orderDetailList = JSONUtil.getListObj(order.getDetai().toString(), DataBeanEntity.class);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Runs on both success and failure, so the dialog never stays up after a response.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * The order id and state are read again from the Intent, so they match the values in initView.
     * setOrder populates the header before setOrderState stores the state.
     */
    private void showView(OrderDetailNew order) {
        orderHeadView.setOrder(order);
        orderHeadView.setOrderId(getIntent().getIntExtra("orderId", -1));
        orderHeadView.setOrderState(getIntent().getStringExtra("orderState"));
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Reads the field on each call, so a replaced list is picked up after
            // notifyDataSetChanged.
            return orderDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entry. Callers needing data index
            // orderDetailList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated once and keeps its ViewHolder as its tag, so later reuse skips
            // the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_detail_new, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled row may now show a different entry, so its expanded block is
                // collapsed again.
                viewHolder.detailLayout.setVisibility(View.GONE);
            }

            // Captured as final so the click listener and showItemView use the entry this row
            // showed when it was bound.
            final DataBeanEntity itemDate = orderDetailList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImage, itemDate.getUrlUser());
            viewHolder.name.setText("" + itemDate.getNickName());
            viewHolder.mobile.setText("" + itemDate.getMobile());
            viewHolder.believeTv.setText("信任值: " + itemDate.getEvalNumber());
            final int orderDetId = itemDate.getId();
            // Final copy of the holder for the inner classes. The listener below is replaced on
            // every bind, so it always matches the current entry.
            final ViewHolder clickedHolder = viewHolder;

            viewHolder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: a collapsed row fetches fresh data and expands, while an expanded
                    // row simply collapses without a request.
                    if (clickedHolder.detailLayout.getVisibility() == View.GONE) {
                        waitDialog.show();
                        UserBo.orderInfoUserNew(orderDetId, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int code, Result result) {
                                if (result.isSuccess()) {
                                    OrderDetailItemEntity orderDetailItem = result.getObj(OrderDetailItemEntity.class);
                                    showItemView(clickedHolder, orderDetailItem);
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    } else {
                        clickedHolder.detailLayout.setVisibility(View.GONE);
                    }
                }

                // Expands the row and fills its banner, the action buttons and the pricing block
                // from the fetched item and the cached orderType.
                private void showItemView(final ViewHolder viewHolder, final OrderDetailItemEntity orderDetailItem) {
                    viewHolder.detailLayout.setVisibility(View.VISIBLE);

                    // When the entry has no pictures, a single placeholder entry stands in, so the
                    // banner is never given an empty list.
                    picList.clear();
                    if (itemDate.getPictureS() != null) {
                        for (int i = 0; i < itemDate.getPictureS().size(); i++) {
                            picList.add(itemDate.getPictureS().get(i));
                        }
                    } else {
                        // placeholder entry when the item has no pictures
                        picList.add("0");
                    }
                    viewHolder.banner.setImages(picList);
                    // 3000 ms between automatic slides.
                    viewHolder.banner.setDelayTime(3000);
                    viewHolder.banner.setImageLoader(new GlideImageLoader());
                    viewHolder.banner.setBannerAnimation(AccordionTransformer.class);
                    viewHolder.banner.start();
                    // Only entries in the "haswait" state get the accept and refuse buttons.
                    if ("haswait".equals(itemDate.getState())) {
                        viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                        View acceptBtn = viewHolder.bottomLayout.findViewById(R.id.accept);
                        View cancelBtn = viewHolder.bottomLayout.findViewById(R.id.cancel);
                        acceptBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                waitDialog.show();
                                // Accept sends "finish" and refuse sends "wait", both keyed by the
                                // fetched item's id rather than the row's orderDetId.
                                OrderBo.userAcceptRefuse("" + orderDetailItem.getId(), "finish", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int code, Result result) {
                                        if (result.isSuccess()) {
                                            PrintUtil.toastMakeText("已同意订单");
                                            // Success closes the whole screen, so the list is
                                            // never refreshed in place.
                                            OrderDetailActivity.this.finish();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                        waitDialog.dismiss();
                                    }
                                });
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                waitDialog.show();
                                OrderBo.userAcceptRefuse("" + orderDetailItem.getId(), "wait", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int code, Result result) {
                                        if (result.isSuccess()) {
                                            PrintUtil.toastMakeText("已拒绝");
                                            OrderDetailActivity.this.finish();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                        waitDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        viewHolder.bottomLayout.setVisibility(View.GONE);
                    }
                    viewHolder.dayNumberTv.setText(orderDetailItem.getDayNumber() + "天");
                    // For "simple" orders only the per-day price is shown, taken from
                    // getTotalPrice and formatted by df, e.g. 150 -> "150.00 元/天".
                    if ("simple".equals(orderType)) {
                        viewHolder.dayPriceTv.setText(df.format(orderDetailItem.getTotalPrice()) + " 元/天");
                        viewHolder.dayPriceLayout.setVisibility(View.VISIBLE);
                        viewHolder.ruleLayout.setVisibility(View.GONE);
                        viewHolder.typeAllLayout.setVisibility(View.GONE);
                        viewHolder.allContentLayout.setVisibility(View.GONE);
                    } else {
                        // Cleared first so that expanding the same row again does not stack
                        // duplicate budget views.
                        viewHolder.allContentLayout.removeAllViews();
                        viewHolder.dayPriceLayout.setVisibility(View.GONE);
                        viewHolder.ruleLayout.setVisibility(View.VISIBLE);
                        viewHolder.typeAllLayout.setVisibility(View.VISIBLE);
                        viewHolder.allContentLayout.setVisibility(View.VISIBLE);
                        List<OrderDetailItemWhole> wholeList = new ArrayList<>();
                        wholeList = JSONUtil.getListObj(orderDetailItem.getWhole().toString(), OrderDetailItemWhole.class);
                        // The "whole" layout reads entries 0, 1 and 2, so the parsed list must
                        // hold at least three, and entries beyond the third are not shown.
                        if ("whole".equals(orderType)) {
                            View typeView = mInflater.inflate(R.layout.item_order_detail_all_type, null);
                            TextView price1Tv = (TextView) typeView.findViewById(R.id.price1);
                            TextView price2Tv = (TextView) typeView.findViewById(R.id.price2);
                            TextView price3Tv = (TextView) typeView.findViewById(R.id.price3);

                            price1Tv.setText(wholeList.get(0).getPrice() + "元");
                            price2Tv.setText(wholeList.get(1).getPrice() + "元");
                            price3Tv.setText(wholeList.get(2).getPrice() + "元");
                            viewHolder.allContentLayout.addView(typeView);
                        } else {
                            // One budget view per entry, with a separator between neighbours, e.g.
                            // three entries -> view, line, view, line, view = 5 children.
                            for (int i = 0; i < wholeList.size(); i++) {
                                View typeView = mInflater.inflate(R.layout.item_order_detail_all_type, null);
                                viewHolder.allContentLayout.addView(typeView);
                                if (i != wholeList.size() - 1) {
                                    View lineView = mInflater.inflate(R.layout.view_line, null);
                                    viewHolder.allContentLayout.addView(lineView);
                                }

                                TextView name1Tv = (TextView) typeView.findViewById(R.id.name1);
                                TextView name2Tv = (TextView) typeView.findViewById(R.id.name2);
                                TextView name3Tv = (TextView) typeView.findViewById(R.id.name3);
                                TextView price1Tv = (TextView) typeView.findViewById(R.id.price1);
                                TextView price2Tv = (TextView) typeView.findViewById(R.id.price2);
                                TextView price3Tv = (TextView) typeView.findViewById(R.id.price3);

                                // Overwrites the layout's column labels with the budget headings
                                // for this per-entry layout.
                                name1Tv.setText("预算名称");
                                name2Tv.setText("预算单位");
                                name3Tv.setText("预算单价");

                                price1Tv.setText(wholeList.get(i).getExplain());
                                price2Tv.setText(wholeList.get(i).getCom());
                                price3Tv.setText(wholeList.get(i).getPrice() + "元");
                            }
                        }
                        // Set only in the non-simple branch, and written by plain concatenation
                        // rather than through df.
                        viewHolder.totalPriceTv.setText(orderDetailItem.getTotalPrice() + "元");
                    }
                }

            });
            return convertView;
        }

        // Caches the row's child views; it is stored as the row's tag and also carries the
        // expanded state through detailLayout's visibility.
        class ViewHolder {
            LinearLayout headLayout;
            CircleImageView headImage;
            TextView name;
            TextView mobile;
            TextView believeTv;
            TextView totalPriceTv;

            LinearLayout detailLayout;
            LinearLayout dayPriceLayout;
            TextView dayPriceTv;
            TextView dayNumberTv;

            LinearLayout typeAllLayout;
            LinearLayout allContentLayout;
            LinearLayout ruleLayout;

            Banner banner;
            LinearLayout bottomLayout;

            public ViewHolder(View view) {
                this.headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
                this.headImage = (CircleImageView) view.findViewById(R.id.headImg);
                this.name = (TextView) view.findViewById(R.id.name);
                this.mobile = (TextView) view.findViewById(R.id.mobile);
                this.believeTv = (TextView) view.findViewById(R.id.believe_data);
                this.totalPriceTv = (TextView) view.findViewById(R.id.totalPrice);

                this.detailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
                this.dayPriceLayout = (LinearLayout) view.findViewById(R.id.dayprice_layout);
                this.dayPriceTv = (TextView) view.findViewById(R.id.dayprice);
                this.dayNumberTv = (TextView) view.findViewById(R.id.day_number);

                this.typeAllLayout = (LinearLayout) view.findViewById(R.id.type_all_layout);
                this.allContentLayout = (LinearLayout) view.findViewById(R.id.all_content);
                this.ruleLayout = (LinearLayout) view.findViewById(R.id.rule_layout);

                this.banner = (Banner) view.findViewById(R.id.banner);
                this.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            }
        }
    };
}
