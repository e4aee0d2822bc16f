/*
 * Lists the current user's cancelled orders in a pull-to-refresh, endlessly scrolling list. It
 * fetches worker orders from OrderBo.jobOrderList when UserCache reports type "work", and customer
 * orders from OrderBo.userOrderList otherwise. Loading is gated by two flags: isVisible, set from
 * the visibility hint, and isPrepared, set once the activity exists, so lazyLoad fetches only when
 * both hold. initData replaces the list with page 0 and resets pageNum, while loadMore appends the
 * page that pageNum names and advances it. Tapping a row or its right button opens the worker or
 * customer detail screen for that order.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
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
import com.garvorix.fangshui.entity.OrderNew;
import com.garvorix.fangshui.view.ListViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends GeekFragment {
	@FindViewById(id = R.id.listView)
	private ListView listView;

	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;

	@FindViewById(id = R.id.parent)
	private RelativeLayout parent;
	
	private List<OrderNew> orderList = new ArrayList<>();
	
	private WaitDialog waitDialog;
	
	private int pageNum;
	protected boolean isVisible;

	private boolean isPrepared;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before the view exists; lazyLoad then returns early because
		// isPrepared is still false, and onActivityCreated performs the load later.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			//进行数据加载
			this.lazyLoad();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 不可见
	 */
	protected void onInvisible() {}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		//进行数据加载
		this.lazyLoad();
	}
	
	protected void lazyLoad() {
		// Both conditions are required: isPrepared keeps the load from touching waitDialog and the
		// list before initView has run, and isVisible keeps hidden tabs from fetching.
		if (!isPrepared || !isVisible) {
			return;
		}
		PrintUtil.log("TAG", this.getClass().getName() + "->" +  "initData()");
		this.initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because initData shows waitDialog, which initView
		// creates. When the fragment is visible, onActivityCreated's lazyLoad loads instead.
		View view = setContentView(inflater, R.layout.fragment_order_all, container, false);
	
		initView();
		if (!isVisible) {
			initData();
		}
		return view;

	}
	

	public void initData() {
		if(UserCache.getType().equals("work")) {
			waitDialog.show();
			OrderBo.jobOrderList("cancel", 0, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int errcode, Result result) {
					if(result.isSuccess()) {
						// A refresh replaces the whole list with page 0 rather than merging, so
						// rows already added by loadMore are dropped.
						orderList = result.getListObj(OrderNew.class); 
						ListViewHelper .checkEmptyView(mActivity, orderList.size(), parent);
						// pageNum counts the pages already held. One non-empty page 0 makes it 1,
						// so the next loadMore asks for page 1; an empty result leaves it at 0.
						pageNum = 0;
						if(orderList!=null && orderList.size()>0)
							pageNum++;
						adapter.notifyDataSetChanged();
					} else {
						result.printErrorMsg();
					}
					// The dialog and the refresh spinner are cleared on both success and failure,
					// so a failed pull does not leave the spinner running.
					waitDialog.dismiss();
					if(swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		} else {
			waitDialog.show();
			// Follows the same flow as the worker branch, but for customer orders.
			OrderBo.userOrderList("cancel", 0, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int errcode, Result result) {
					if(result.isSuccess()) {
						orderList = result.getListObj(OrderNew.class); 
						ListViewHelper .checkEmptyView(mActivity, orderList.size(), parent);
						pageNum = 0;
						if(orderList!=null && orderList.size()>0)
							pageNum++;
						adapter.notifyDataSetChanged();
					} else {
						result.printErrorMsg();
					}
					waitDialog.dismiss();
					if(swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		}
       
		
	}
	
	
	private void initView() {
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xffffffff);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh reruns the first-page load, which also resets pageNum.
				initData();
			}
		});
		
		waitDialog = new WaitDialog(mActivity);
	
		// LoadMoreListener watches the scrolling of listView and calls loadMoreCallBack, passing
		// in the footer view it shows while loading.
		LoadMoreListener moreCall = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(moreCall);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
				// A worker's row carries an order id plus a detail id for JobOrderTakingActivity,
				// while a customer's row is opened by its own id in OrderDetailActivity.
				if(UserCache.getType().equals("work") )
				{
					Intent intent = new Intent(mActivity,JobOrderTakingActivity.class);
					//订单状态：已取消
					intent.putExtra("orderState", "已取消");
					intent.putExtra("orderId", orderList.get(position).getOrderId());
					intent.putExtra("orderDetailId", orderList.get(position).getOrderDetliId());
					startActivity(intent);
				}else {
					//跳到客户端
					Intent intent = new Intent(mActivity,OrderDetailActivity.class);
					//订单状态：已取消
					intent.putExtra("orderState", "已取消");
					intent.putExtra("orderId", orderList.get(position).getId());
					startActivity(intent);
				}
				 
			}
		});

		
	}
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        
        @Override
        public void onScroll(int firstVisibleItem) {
        }

		@Override
		public void loadMore(final View footerView) {
			// Records the page that was asked for, so a late reply can be matched against pageNum
			// when it arrives.
			final int requestedPage = pageNum;
			if (UserCache.getType().equals("work")) {
				OrderBo.jobOrderList("cancel", pageNum, new NewResultCallBack() {
					
					@Override
					public void onResultSuccess(int errcode, Result result) {
						if(result.isSuccess()) {
							List<OrderNew>  list = result.getListObj(OrderNew.class); 
							// If a refresh or another load moved pageNum while this request was
							// out, the reply is dropped. For example, if page 2 is requested and a
							// refresh then resets pageNum to 1, the stale page 2 is discarded
							// rather than appended after page 0. An empty page does not advance
							// pageNum, so the next scroll asks for the same page again.
							if(list!=null && list.size()>0 && requestedPage == pageNum) {
								orderList.addAll(list);
								pageNum++;
								adapter.notifyDataSetChanged();
							}
						}else {
							result.printErrorMsg();
						}
						
						// The footer is hidden on every reply, whether the page was appended,
						// empty, dropped or failed.
						if(footerView!=null) {
							footerView.setVisibility(View.GONE);
						}
						
					}
				});
			} else {
				OrderBo.userOrderList("yqx", pageNum, new NewResultCallBack() {
					
					@Override
					public void onResultSuccess(int errcode, Result result) {
						if(result.isSuccess()) {
							List<OrderNew>  list = result.getListObj(OrderNew.class); 
							if(list!=null && list.size()>0 && requestedPage == pageNum) {
								orderList.addAll(list);
								pageNum++;
								adapter.notifyDataSetChanged();
							}
						}else {
							result.printErrorMsg();
						}
						
						if(footerView!=null) {
							footerView.setVisibility(View.GONE);
						}
						
					}
				});
			}
		};
    };
	
	
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the order; code that needs the order reads orderList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when the list has none to reuse, and
			// its holder is kept in the view's tag.
			if (view == null) {      
				view = mInflater.inflate(R.layout.item_order, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.projectName.setTag(i);
			holder.projectName.setText("项目名称：" + orderList.get(i).getProjectName());
			holder.time.setText(TimeUtil.getDateToStringss(orderList.get(i).getCreateTime()));
			if(UserCache.getType().equals("work")) {
				holder.orderTypeTv.setVisibility(View.GONE);
			}else {
				holder.orderTypeTv.setText("订单需求:" + orderList.get(i).getOrderDemand());
			}
			holder.address.setText(orderList.get(i).getAddress());
			// The listener is set on every bind, so it captures the current position i rather than
			// the one the recycled row was first built for.
			holder.confirmRightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UserCache.getType().equals("work")) {
						Intent intent = new Intent(mActivity,JobOrderTakingActivity.class);
						//订单状态：已取消
						intent.putExtra("orderState", "已取消");
						intent.putExtra("orderId", orderList.get(i).getOrderId());
						intent.putExtra("orderDetailId", orderList.get(i).getOrderDetliId());
						startActivity(intent);
					}else {
						Intent intent = new Intent(mActivity,OrderDetailActivity.class);
						//订单状态：已取消
						intent.putExtra("orderState", "已取消");
						intent.putExtra("orderId", orderList.get(i).getId());
						startActivity(intent);
					}
				}
			});
			return view;
		}

		class ViewHolder {
			TextView projectName;
			TextView address;
			TextView time;
			TextView state;
			TextView confirmLeftTv;
			TextView confirmRightTv;
			TextView orderTypeTv;

			/**
			 * The status text, the hidden left button and the right button's label are set only
			 * when the row is first inflated, so they are not refreshed when the row is reused.
			 */
			public ViewHolder(View convertView) {
				projectName = (TextView) convertView.findViewById(R.id.project_name);
				address = (TextView) convertView.findViewById(R.id.address);
				time = (TextView) convertView.findViewById(R.id.time);
				state = (TextView) convertView.findViewById(R.id.state);
				state.setText("已取消");
				confirmLeftTv = (TextView) convertView.findViewById(R.id.confirm_left);
				confirmLeftTv.setVisibility(View.GONE);
				confirmRightTv = (TextView) convertView.findViewById(R.id.confirm_right);
				if(UserCache.getType().equals("work")) {
					confirmRightTv.setText("接单详情");
					confirmLeftTv.setVisibility(View.GONE);
				}else {
					confirmRightTv.setText("订单详情");
				}
				orderTypeTv = (TextView) convertView.findViewById(R.id.order_type);
			}

		}
	};

}
