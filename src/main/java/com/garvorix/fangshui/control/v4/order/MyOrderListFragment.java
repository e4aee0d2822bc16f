/*
 * Lists orders from MainBo.getOrderList in a pull-to-refresh ListView that pages in more rows as
 * the user scrolls. initData runs on every resume and every swipe; it fetches page 0, replaces
 * entityList and sets pageNum to 1. The load-more callback then requests pageNum and appends what
 * comes back. The adapter binds each OrderEntity to a row, whose controls enlarge the avatar, dial
 * the number, open details or open the show/hide dialog. A choice in that dialog goes through
 * showHide as a status update and, on success, reloads from the first page.
 */
package com.garvorix.fangshui.control.v4.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShowHideDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.OrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListFragment extends GeekFragment{

	private WaitDialogNoBack waitDialog;
	private ShowHideDialog showHideDialog;
	private PhotoDialog photoDialog;
	
	/**
	 * Sent with every list request; it stays 0 until setCityName assigns it.
	 */
	private int cityId;
	private List<OrderEntity> entityList = new ArrayList<OrderEntity>();
	
	private String cityName = "";
	private String cityCode = "";
	/**
	 * Passed unchanged as the third argument of every getOrderList call.
	 */
	private String isMe = "y";
	/**
	 * Next page index for load-more. It is 1 after a reload, because the reload itself fetched
	 * page 0, and grows only when a page actually adds rows.
	 */
	private int pageNum;
	
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;

	@FindViewById(id = R.id.listView)
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_list_order, container, false);
		initView();
		return view;
	}
	
	private void initView() {
		// The status bar is tinted white with light-mode icons only from API 21 up; older devices
		// keep their default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode( mActivity);
		}
		waitDialog = new WaitDialogNoBack(mActivity);
		showHideDialog = new ShowHideDialog(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		// The listener watches listView scrolling and calls loadMoreCallBack, passing a footer
		// view it shows while loading.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume shows status changes made elsewhere, such as in
		// OrderDetailActivity, and resets paging to page 1.
		initData();
	}

	/**
	 * Reloads from the first page and replaces the whole list.
	 */
	private void initData() {
		waitDialog.show();
		MainBo.getOrderList(cityId, 0, isMe, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()){
					// The reply replaces the list rather than merging with it, so rows appended by
					// load-more are discarded.
					entityList = result.getListObj(OrderEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				}else {
					result.printErrorMsg();
				}
				// The swipe spinner is stopped here whether it was started by a swipe or not, and
				// on failure as well as success.
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_order_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled views keep listeners made once in the ViewHolder constructor, so they read
			// this field to act on the row now shown.
			viewHolder.setPosition(position);
			final OrderEntity entity = entityList.get(position);
			final String avatarUrl = entity.getAvatarUrl();
			GeekBitmap.display(mActivity, viewHolder.headImg, avatarUrl);
			viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					photoDialog.show(avatarUrl);
				}
			});
			viewHolder.nameTv.setText(entity.getNickName());
			viewHolder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
			viewHolder.cityTv.setText(entity.getCityName());
			viewHolder.dateTv.setText( "报修日期" + TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
			viewHolder.callbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ACTION_DIAL opens the dialer with the number filled in; the user must still
					// press call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
					startActivity(intent);
				}
			});
			viewHolder.dayTv.setText("公示天数" + entity.getDayCount() + "天");
			String userId = entity.getUserId();
			// The call button is hidden on the user's own orders, where the entity's userId
			// matches the cached user id ignoring case. INVISIBLE keeps its space, so the row
			// layout does not shift.
			if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
				viewHolder.callbtn.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.callbtn.setVisibility(View.VISIBLE);
			}
			// Only the exact value "up" counts as public; "down", any other value or null shows
			// the hidden label.
			if("up".equals(entity.getStatus())) {
				viewHolder.statusTv.setText("公开");
			}else {
				viewHolder.statusTv.setText("隐藏");
			}	
			// Every bind resets the arrow to down, which undoes the up arrow set when the operate
			// layout is tapped.
			viewHolder.arrowIv.setImageResource(R.mipmap.ic_down);
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the index, not the OrderEntity; rows read entityList directly.
			return position;
		}
		
		@Override
		public int getCount() {
			return entityList.size();
		}
		
		class ViewHolder{
			
			private CircleImageView headImg;
			private TextView nameTv;
			private TextView mobileTv;
			private TextView cityTv;
			private TextView callbtn;
			private TextView dateTv;
			private TextView detailTv;
			private TextView dayTv;
			private View operateLayout;
			private ImageView arrowIv;
			private TextView statusTv;
			private int position;
			public void setPosition(int position) {
				this.position = position;
			}
			
			public ViewHolder(View view) {
				headImg = view.findViewById(R.id.head_img);
				nameTv = view.findViewById(R.id.name);
				mobileTv = view.findViewById(R.id.mobile);
				cityTv = view.findViewById(R.id.city);
				callbtn = view.findViewById(R.id.callbtn);
				dateTv = view.findViewById(R.id.date);
				detailTv = view.findViewById(R.id.detail);
				dayTv = view.findViewById(R.id.day);
				operateLayout = view.findViewById(R.id.operate_layout);
				arrowIv = view.findViewById(R.id.arrow);
				statusTv = view.findViewById(R.id.status);
				
				detailTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(mActivity, OrderDetailActivity.class);
						// position is read at click time, so the detail screen opens for whichever
						// order this recycled row currently shows.
						intent.putExtra("ID", entityList.get(position).getId());
						startActivity(intent);
					}
				});
				operateLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The arrow stays up until the row is bound again, which happens when
						// showHide's update either reloads or fails.
						arrowIv.setImageResource(R.mipmap.ic_up);
						showHideDialog.setReportListener(new ShowHideDialog.ChangeListener() {
							
							@Override
							public void change(int state) {
								showHide(position, state);
							}
						});
						showHideDialog.show();
						
					}
				});
			}
			
		}
	};
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void onScroll(int firstVisibleItem) {
			
		}
		
		@Override
		public void loadMore(final View footerView) {
			// The page number is captured so the reply can tell whether a reload reset paging
			// while the request was in flight.
			final int requestedPage = pageNum;
			MainBo.getOrderList(cityId, pageNum, isMe, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int code, Result result) {
					if(result.isSuccess()) {
						List<OrderEntity> list = result.getListObj(OrderEntity.class);
						// For example, a request for page 2 is sent, a swipe resets pageNum to 1,
						// and then page 2 arrives: 2 != 1, so it is dropped. An empty page adds
						// nothing and leaves pageNum as is, so the next scroll asks for the same
						// page again.
						if(list.size() > 0 && requestedPage == pageNum) {
							entityList.addAll(list);
							pageNum ++;
							adapter.notifyDataSetChanged();
						}
					}else {
						result.printErrorMsg();
					}
					// The footer is hidden after every reply, including failed or dropped ones.
					if(footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	/**
	 * 显示和隐藏信息
	 */
	private void showHide(int position,int state) {
		OrderEntity orderEntity = entityList.get(position);
		String status = "";
		// Dialog state 0 means show ("up"); any other state means hide ("down").
		if(state == 0) {
			status = "up";
		}else {
			status = "down";
		}
		MainBo.updateOrderStatus(orderEntity.getId(), status, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()) {
					// The reload rebinds every row with the server's new status.
					initData();
				}else {
					result.printErrorMsg();
					// Rebinding the rows restores each row's down arrow and status label after a
					// failed update.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Only the id is stored; it is used from the next list request on, such as on resume or on a
	 * swipe.
	 */
	public void setCityName(String cityName, int cityId) {
		this.cityId = cityId;
	}
}
