/*
 * Header for the order detail list. The constructor inflates the layout into this view, binds the
 * annotated fields and attaches the reorder listener. setOrder stores the order and its city name,
 * then fills the texts, state label and an image banner whose click opens a picture pager. The
 * reorder control starts PlaceOrderActivity with the stored order. setIsShowBtn touches reorderTv,
 * so it only works after construction.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.PlaceOrderActivity;
import com.garvorix.fangshui.entity.OrderDetailNew;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailHeadView extends LinearLayout {

    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.state)
    private TextView state;

    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    @FindViewById(id = R.id.unit_type)
    private TextView unitTypeTv;
    @FindViewById(id = R.id.listname)
    private TextView listnameTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.guess_area)
    private TextView guessAreaTv;
    @FindViewById(id = R.id.arrival_time)
    private TextView arrivalTimeTv;
    @FindViewById(id = R.id.worker_num)
    private TextView workerNumTv;
    @FindViewById(id = R.id.filter_num)
    private TextView filterNumTv;

    @FindViewById(id = R.id.reorder)
    private TextView reorderTv;

    @FindViewById(id = R.id.banner)
    private Banner banner;

    private List<String> picList = new ArrayList<>();
    private OrderDetailNew mOrder;

    private LayoutInflater mInflater;
    private GeekActivity mActivity;
    private int orderId;
    private String orderState;
    private String cityName;
    /**
     * Defaults to showing the reorder control.
     */
    private String isShowBtn = "y";

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public void setIsShowBtn(String isShowBtn) {
        this.isShowBtn = isShowBtn;
        // Only the exact value "n" hides the control; any other value shows it.
        if (isShowBtn.equals("n")){
            reorderTv.setVisibility(View.GONE);
        }else {
            reorderTv.setVisibility(View.VISIBLE);
        }
    }

    public OrderDetailHeadView(GeekActivity activity) {
        super(activity);
        initView(activity);
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrder(OrderDetailNew order) {
        this.mOrder = order;
        this.cityName = order.getCityName();
        initData(mOrder);
    }

    private void initView(GeekActivity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        // With this view as the root, the layout is attached to it and the root is returned, so
        // contentView is this view.
        View contentView = mInflater.inflate(R.layout.item_order_detail_headview, this);
        // Binds the @FindViewById fields; this has to happen before reorderTv is used on the next
        // line.
        InjectedView.init(this, contentView);

        reorderTv.setOnClickListener(click);
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    private void initData(OrderDetailNew order) {
        // Appends to picList without clearing it, so each setOrder call adds to pictures already
        // held.
        for (int i = 0; i < order.getPicture().size(); i++) {
            picList.add(order.getPicture().get(i));
        }
        nameTv.setText("项目名称:" + order.getProjectName());
        addressTv.setText(order.getAddress());
        timeTv.setText(TimeUtil.getDateToString(order.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
        // The value stored by setOrderState at this moment is shown, then replaced below for the
        // three known states.
        state.setText(orderState);
        // "wait" hides the list name; "haswait" and "finish" show it. Any other state keeps the
        // orderState text and the current visibility.
        if (order.getState().equals("wait")) {
            state.setText("待接单");
            listnameTv.setVisibility(GONE);
        } else if (order.getState().equals("haswait")) {
            state.setText("进行中");
            listnameTv.setVisibility(VISIBLE);
        } else if (order.getState().equals("finish")) {
            state.setText("已完成");
            listnameTv.setVisibility(VISIBLE);
        }

        // The order type picks both the model description and the label of the worker count.
        if ("simple".equals(order.getOrderType())) {
            orderModelTv.setText("清包(纯劳务，天工，点工)");
            unitTypeTv.setText("拟招人数");
        } else {
            orderModelTv.setText("全包(人工、耗材、安全、质量、进度)");
            unitTypeTv.setText("拟招单位");
        }

        arrivalTimeTv.setText(TimeUtil.getDateToString(order.getStartTime(), TimeUtil.DEFAULT_DAY_FORMAT));
        guessAreaTv.setText(order.getOrderArea() + "㎡");
        workerNumTv.setText("" + order.getUserNumber());
        filterNumTv.setText(order.getToubiaorenshu() + " 人");

        banner.setImages(picList);
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(AccordionTransformer.class);
        banner.start();

        // The pager receives the whole picture list as JSON plus the tapped position.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent i = new Intent(mActivity, ImageviewPageActivity.class);
                i.putExtra("PICLIST", JSONUtil.toString(picList));
                i.putExtra("INDEX", position);
                mActivity.startActivity(i);
            }
        });

        // Overrides the state-based visibility: "simple" orders never show the list name.
        if (order.getOrderType().equals("simple")) {
            listnameTv.setVisibility(GONE);
        }
    }

    /**
     * A single listener that compares the clicked view and acts only for reorderTv.
     */
    private OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == reorderTv) {
                Intent i = new Intent(mActivity, PlaceOrderActivity.class);
                i.putExtra("cityName",cityName);
                Bundle bundle = new Bundle();
                // The order travels as a Serializable extra under "orderData", together with the
                // cached city name.
                bundle.putSerializable("orderData", mOrder);
                i.putExtras(bundle);
                mActivity.startActivity(i);
            }
        }
    };

}
