/*
 * Shows the user's orders as five tabs: all, awaiting payment, awaiting shipment, awaiting receipt
 * and awaiting review. Each tab is an OrderListFragment that receives its tab index as
 * "ORDER_PAGE". The first tab shown comes from the intent's "ORDER_PAGE" extra and defaults to 0.
 * While alive, the activity is registered on the default EventBus, and any posted OrderPageEvent
 * switches the visible tab. Registration happens in onCreate and ends in onDestroy.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.MyFragmentPagerAdapter;
import com.garvorix.fangshui.entity.OrderPageEvent;
import com.garvorix.fangshui.view.NoScrollViewPager;
import com.garvorix.fangshui.view.smartTablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseActivity {
    @FindViewById(id = R.id.stl_tab)
    private SmartTabLayout mSmartTabLayout;
    @FindViewById(id = R.id.viewpager)
    private NoScrollViewPager mViewPager;

    private MyFragmentPagerAdapter mAdapter;
    private int orderPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setLight();
        initView();
    }


    private void initView() {
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        orderPage = intent.getIntExtra("ORDER_PAGE", 0);

        List<String> orderTab = new ArrayList<>();
        List<Class> orderClazz = new ArrayList<>();
        List<Bundle> orderFragmentBundle = new ArrayList<>();
        // The loop index is both the tab position and the value given to that tab's fragment, so
        // titles and fragment filters stay aligned.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                orderTab.add("全部");
            } else if (i == 1) {
                orderTab.add("待付款");
            } else if (i == 2) {
                orderTab.add("待发货");
            } else if (i == 3) {
                orderTab.add("待收货");
            } else if (i == 4) {
                orderTab.add("待评价");
            }
            orderClazz.add(OrderListFragment.class);

            Bundle bundle1 = new Bundle();
            bundle1.putInt("ORDER_PAGE", i);
            orderFragmentBundle.add(bundle1);
        }
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), orderTab, orderClazz, orderFragmentBundle);
        // A limit of 5 with five pages keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout.setViewPager(mViewPager);

        mViewPager.setCurrentItem(orderPage);
    }

    /**
     * MAIN mode delivers the event on the UI thread, which setCurrentItem needs even when the
     * event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(OrderPageEvent event) {
        mViewPager.setCurrentItem(event.orderPage);
        Log.e("aaaa", "onCommentChange: "+event.orderPage );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed activity no longer receives
        // events or stays referenced by the bus.
        EventBus.getDefault().unregister(this);
    }
}
