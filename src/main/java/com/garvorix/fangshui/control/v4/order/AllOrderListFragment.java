/*
 * Lists orders for a city in a ListView, with swipe-to-refresh and load-more on scroll. initData
 * runs on every onResume and on each swipe; it fetches page 0 and replaces entityList.
 * loadMoreCallBack fetches page pageNum and appends to it. The adapter reads entityList directly,
 * and each row shows the avatar, a masked mobile number, the city, the dates and up to three
 * pictures. Taps open a photo dialog, the dialer, the order detail screen or an image pager.
 * setCityName sets the cityId that every request sends.
 */
package com.garvorix.fangshui.control.v4.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.OrderEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.ArrayList;
import java.util.List;

public class AllOrderListFragment extends GeekFragment {

	/**
	 * Replaced with a new list by initData and extended by load-more. The adapter reads it live,
	 * so each change is followed by notifyDataSetChanged.
	 */
	private List<OrderEntity> entityList = new ArrayList<>();
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.listView)
	private ListView listView;
	/**
	 * Stays 0 until setCityName is called.
	 */
	private int cityId;
	private String cityName = "";
	private String cityCode = "";
	private int pageNum;
	private String isMe = "";
	/**
	 * These dialogs are created once in initView and shared by every row.
	 */
	private PhotoDialog photoDialog;
	private ViewpagerDialog viewpagerDialog;
	private WaitDialogNoBack waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = setContentView(inflater, R.layout.fragment_list_order, container, false);
		initView();
		return v;
	}

	private void initView() {
		viewpagerDialog = new ViewpagerDialog(mActivity);
		waitDialog = new WaitDialogNoBack(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		// The callback given here is loadMoreCallBack below, which fetches the next page and hides
		// the footer view it is handed.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads from page 0 each time the fragment resumes, so the list is fresh after returning
		// from another screen.
		initData();
	}

	private void initData() {
		waitDialog.show();
		// On success the list is swapped for page 0 and pageNum set to 1. The spinner and wait
		// dialog are cleared in both cases.
		MainBo.getOrderList(cityId, 0, isMe, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					entityList = result.getListObj(OrderEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the OrderEntity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the tag. Every view and click listener is rebound below,
			// so a reused row never keeps another order's data.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Updated on every bind because the detail listener is set only once, in the
			// ViewHolder constructor, and reads this field to pick the entity.
			holder.setPosition(position);
			final OrderEntity entity = entityList.get(position);
			final String avatarUrl = entity.getAvatarUrl();
			GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					photoDialog.show(avatarUrl);
				}
			});
			holder.nameTv.setText(entity.getNickName());
			// Only the masked number is displayed, while the dial intent below uses the full
			// mobile.
			holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
			holder.cityTv.setText(entity.getCityName());
			holder.dateTv.setText("下单日期"+TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,  
							Uri.parse("tel:" + entity.getMobile()));
					startActivity(intent);
				}
			});
			holder.dayTv.setText("公示天数"+entity.getDayCount()+"天");
			String userId = entity.getUserId();
			// Hides the call button when the order belongs to the signed-in user, comparing ids as
			// strings without case. An empty userId always shows it. The else branch is needed
			// because a recycled row may have been hidden before; INVISIBLE keeps the button's
			// space.
			if(!TextUtils.isEmpty(userId)&&userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))){
				holder.callbtn.setVisibility(View.INVISIBLE);
			}else{
				holder.callbtn.setVisibility(View.VISIBLE);
			}
			final List<String> picList = ArrayUtil.strToList(entity.getPicture());
			initPicLayout(picList, holder.picLayout);
			return convertView;
		}

		class ViewHolder {
			private CircleImageView headImg;
			private TextView nameTv;
			private TextView mobileTv;
			private TextView cityTv;
			private TextView callbtn;
			private TextView dateTv;
			private TextView detailTv;
			private TextView dayTv;
			private LinearLayout picLayout;

			private int position;

			public void setPosition(int position) {
				this.position = position;
			}

			public ViewHolder(View v) {
				headImg = (CircleImageView) v.findViewById(R.id.head_img);
				nameTv = (TextView) v.findViewById(R.id.name);
				mobileTv = (TextView) v.findViewById(R.id.mobile);
				cityTv = (TextView) v.findViewById(R.id.city);
				callbtn = (TextView) v.findViewById(R.id.callbtn);
				dateTv = (TextView) v.findViewById(R.id.date);
				detailTv = (TextView) v.findViewById(R.id.detail);
				dayTv = (TextView) v.findViewById(R.id.day);
				picLayout = (LinearLayout) v.findViewById(R.id.pic_layout);

				detailTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, OrderDetailActivity.class);
						// Uses the position from the most recent bind, read at click time.
						intent.putExtra("ID", entityList.get(position).getId());
						startActivity(intent);
					}
				});
			}
		}
	};

	/**
	 * Rebuilds a single horizontal row of pictures, each 100 by 100 with a 14 left margin. With 5
	 * pictures, j runs 0 to 2 and breaks at 3. With none, an empty row is still added with its top
	 * margin. A tap sends the full list as JSON and the index j, so the pager can reach pictures
	 * that are not shown.
	 */
	private void initPicLayout(final List<String> picList, LinearLayout picLayout) {
		picLayout.removeAllViews();
		int picCount = picList.size();
		int tCount = picCount / 3;
		int yCount = picCount % 3;

		// only the first row of at most three pictures is shown
		for (int i = 0; i < 1; i++) {
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = i * 3; j < picCount; j++) {
				if (j >= i * 3 + 3) {
					break;
				}
				// A final copy of j so each click listener keeps its own index.
				final int position = j;
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, imageView, picList.get(j));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				params.leftMargin = Window.toPx(14);
				linearLayout.addView(imageView, params);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", position);
						mActivity.startActivity(intent);
					}
				});
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = Window.toPx(10);
			picLayout.addView(linearLayout, params);
		}

	}
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void onScroll(int scrollState) {
			
		}
		
		@Override
		public void loadMore(final View footerView) {
			// Captures the page so a reply that arrives after initData has reset pageNum is not
			// appended. For example, a request sent with pageNum 4 is discarded if a refresh set
			// pageNum to 1 first.
			final int requestedPage = pageNum;
			MainBo.getOrderList(cityId, pageNum, isMe, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int code, Result result) {
					if (result.isSuccess()) {
						List<OrderEntity> list = result.getListObj(OrderEntity.class);
						// An empty page leaves pageNum unchanged, so the next load-more asks for
						// the same page again.
						if(list.size()>0 && requestedPage == pageNum){
							entityList.addAll(list);
							pageNum++;
							adapter.notifyDataSetChanged();
						}
					}else {
						result.printErrorMsg();
					}
					// The footer is hidden after every reply, whether it succeeded or failed.
					if(footerView != null){
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	/**
	 * Only cityId is kept. It takes effect on the next initData, such as at onResume.
	 */
	public void setCityName(String cityName, int cityId) {
		this.cityId = cityId;
	}
	
}
