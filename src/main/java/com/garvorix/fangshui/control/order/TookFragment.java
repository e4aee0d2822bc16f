/*
 * Shows a pageable, pull-to-refresh list of orders whose source depends on the cached user type:
 * "work" users get OrderBo.jobOrderList with "finish", others get OrderBo.userOrderList with
 * "haswait". initData fetches page 0 and replaces orderList, and loadMoreCallBack appends later
 * pages and advances pageNum. The anonymous adapter reads orderList directly, so each change to it
 * is followed by notifyDataSetChanged. initView must run before initData, because initData shows
 * waitDialog and the row buttons use confirmDialog, both created there. Row clicks open a detail
 * screen, and the complete button calls finishOrder and then reloads.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.OrderNew;
import com.garvorix.fangshui.view.ListViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TookFragment extends GeekFragment {
	/**
	 * Mirrors the user-visible hint; together with isPrepared it gates lazyLoad.
	 */
	protected boolean isVisible;
	/**
	 * Set in onActivityCreated, so a visibility change that arrives before that point does not
	 * trigger a load.
	 */
	private boolean isPrepared;

	@FindViewById(id = R.id.listView)
	private ListView listView;
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;

	private WaitDialog waitDialog;
	/**
	 * Backing list for the adapter. initData swaps in the server's list object rather than filling
	 * this one, so code must read the field each time instead of holding an earlier reference.
	 */
	private List<OrderNew> orderList = new ArrayList<OrderNew>();
    private ConfirmDialog confirmDialog;
    @FindViewById(id = R.id.parent)
    private RelativeLayout parent;

    /**
     * Page index the next scroll load will request. After a first load with results it is 1, and
     * each appended non-empty page adds one. It stays 0 when the first load returns nothing.
     */
    private int pageNum;
    private String type = "";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        }else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Calls initData only when both flags are set, so it fires from whichever of
     * setUserVisibleHint or onActivityCreated comes second, and again on each later return to
     * visible.
     */
    protected void lazyLoad() {
        //如果没有准备完毕 就不能初始化数据
        if (!isPrepared || !isVisible) {
            return;
        }
        PrintUtil.log("TAG", this.getClass().getName() + "->initData()");
        initData();
    }

    protected void onInvisible() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView dereferences the @FindViewById fields right after this call, so setContentView
		// leaves them bound. initData then loads once here, independent of lazyLoad.
		View view = setContentView(inflater, R.layout.fragment_order_all, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		this.swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		// Pull to refresh reuses initData, so it discards appended pages and restarts at page 0;
		// initData's callback stops the spinner.
		this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
        waitDialog = new WaitDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
		// The listener watches scrolling and calls loadMoreCallBack with a footer view, which the
		// callback hides after each response.
		LoadMoreListener loadMoreListener = new LoadMoreListener(this.listView, this.mInflater, this.loadMoreCallBack);
		this.listView.setOnScrollListener(loadMoreListener);
		this.listView.setAdapter(this.adapter);
		// Work users go to JobOrderTakingActivity with getOrderId and getOrderDetliId; others go
		// to OrderDetailActivity with getId as orderId. The row's right button does the same.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserCache.getType().equals("work")) {
                    Intent intent = new Intent(mActivity, JobOrderTakingActivity.class);
                    intent.putExtra("orderState", "已接单");
                    intent.putExtra("orderId", orderList.get(position).getOrderId());
                    intent.putExtra("orderDetailId", orderList.get(position).getOrderDetliId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderState", "已接单");
                    intent.putExtra("orderId", orderList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
	}

	/**
	 * Both branches request page 0 and handle the reply identically; only the request method and
	 * its status string differ.
	 */
	public void initData() {
	    if (UserCache.getType().equals("work")) {
	        type="work";
            waitDialog.show();
            OrderBo.jobOrderList("finish", 0, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int resultCode, Result result) {
                    if(result.isSuccess()){
                        // The whole list is replaced, and pageNum becomes 1 only if something came
                        // back. For example, 10 orders gives pageNum 1, so the first scroll load
                        // asks for page 1.
                        orderList = result.getListObj(OrderNew.class);
                        pageNum = 0;
                        ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                        if(orderList != null && orderList.size() > 0){
                            pageNum = 1;
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        result.printErrorMsg();
                    }
                    // The wait dialog and refresh spinner are cleared on both the success and
                    // error paths.
                    waitDialog.dismiss();
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }else {
	        type="user";
            waitDialog.show();
            OrderBo.userOrderList("haswait", 0, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int resultCode, Result result) {
                    if(result.isSuccess()){
                        orderList = result.getListObj(OrderNew.class);
                        pageNum = 0;
                        ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                        if(orderList != null && orderList.size() > 0){
                            pageNum = 1;
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
	}

	/**
	 * getCount reads orderList on every call, so the adapter follows whichever list object the
	 * field currently holds.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int positon, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.projectName.setText("项目名称：" + orderList.get(positon).getProjectName());
            holder.time.setText(TimeUtil.getDateToStringss(orderList.get(positon).getCreateTime()));// 日期
            // Work users get no demand line; other users see the order demand text.
            if (UserCache.getType().equals("work")) {
                holder.orderTypeTv.setVisibility(View.GONE);
            }else {
                holder.orderTypeTv.setText("订单需求:" + orderList.get(positon).getOrderDemand());
            }
            holder.address.setText(orderList.get(positon).getAddress());// 地址
            // The listener captures the final positon, so rebinding gives a recycled view a
            // listener for its current row.
            holder.confirmRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserCache.getType().equals("work")) {
                        Intent intent = new Intent(mActivity, JobOrderTakingActivity.class);
                        intent.putExtra("orderState", "已接单");
                        intent.putExtra("orderId", orderList.get(positon).getOrderId());
                        intent.putExtra("orderDetailId", orderList.get(positon).getOrderDetliId());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        intent.putExtra("orderState", "已接单");
                        intent.putExtra("orderId", orderList.get(positon).getId());
                        startActivity(intent);
                    }
                }
            });
            // Asks for confirmation first; only the dialog's confirm action sends finishOrder with
            // the row id as a string and "complete". On success it shows a toast and reloads from
            // page 0 through initData. The holder hides this button for work users.
            holder.confirmLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.setConfirmListener("是否确认竣工结单", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            waitDialog.show();
                            OrderBo.finishOrder(orderList.get(positon).getId() + "", "complete", new NewResultCallBack() {
                                @Override
                                public void onResultSuccess(int resultCode, Result result) {
                                    if (result.isSuccess()) {
                                        PrintUtil.toastMakeText("订单完成");
                                        initData();
                                    }else {
                                        result.printErrorMsg();
                                    }
                                    waitDialog.dismiss();
                                }
                            });
                        }
                    });
                    confirmDialog.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView projectName;
            TextView address;
            TextView time;
            TextView state;
            TextView workTime;
            TextView orderTypeTv;
            TextView confirmLeftTv;
            TextView confirmRightTv;

            /**
             * Fixes the state label and button texts for the row. Work rows relabel the right
             * button and hide the left one, so only non-work users can complete orders.
             */
            public ViewHolder(View convertView) {
                this.projectName = (TextView) convertView
                        .findViewById(R.id.project_name);
                this.address = (TextView) convertView
                        .findViewById(R.id.address);
                this.time = (TextView) convertView.findViewById(R.id.time);
                this.state = (TextView) convertView.findViewById(R.id.state);
                this.orderTypeTv = (TextView) convertView.findViewById(R.id.order_type);
                this.state.setText("已接单");
                this.confirmLeftTv = (TextView) convertView.findViewById(R.id.confirm_left);
                this.confirmLeftTv.setText("竣工结单");
                this.confirmRightTv = (TextView) convertView.findViewById(R.id.confirm_right);
                if (UserCache.getType().equals("work")) {
                    this.confirmRightTv.setText("接单详情");
                    this.confirmLeftTv.setVisibility(View.GONE);
                }else {
                    this.confirmRightTv.setText("订单详情");
                }
            }
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Snapshots pageNum when the request is sent. If a refresh or another load changes
            // pageNum before the reply, the check below drops the stale page. For example, page 2
            // is requested and a refresh then sets pageNum to 1; because 2 != 1, nothing is
            // appended.
            final int requestedPage = pageNum;
            if (UserCache.getType().equals("work")) {
                OrderBo.jobOrderList("finish", pageNum, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int resultCode, Result result) {
                        if(result.isSuccess()){
                            List<OrderNew> list = result.getListObj(OrderNew.class);
                            // An empty or stale page leaves pageNum unchanged, so the next scroll
                            // asks for the same page again.
                            if(list != null && list.size() > 0 && requestedPage == pageNum){
                                orderList.addAll(list);
                                pageNum++;
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        // The footer is hidden whether the request succeeded or failed.
                        if(footerView != null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }else {
                OrderBo.userOrderList("haswait", pageNum, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int resultCode, Result result) {
                        if(result.isSuccess()){
                            List<OrderNew> list = result.getListObj(OrderNew.class);
                            if(list != null && list.size() > 0 && requestedPage == pageNum){
                                orderList.addAll(list);
                                pageNum++;
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        if(footerView != null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onScroll(int firstVisibleItem) {

        }
    };

}
