/*
 * Shows a paged list of shops for the selected city, with pull-to-refresh, load-more, call and
 * follow buttons, thumbnails and a collapsible main-business text per row. initData fetches page 0
 * and replaces entityList. loadMoreData fetches page pageNum and appends to it. Both then notify
 * the anonymous adapter, which renders rows straight from entityList. setCityName and onResume
 * both start a reload. Follow taps go to the server and flip the row's local flag only on success.
 * The adapter keys each shop's text expansion state by shop id, so the state survives row
 * recycling.
 */
package com.garvorix.fangshui.control.v4.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.ShopEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BusinessListFragment extends GeekFragment {

	@FindViewById(id=R.id.smart_refresh_layout)
	private SmartRefreshLayout refreshLayout;
	@FindViewById(id=R.id.listView)
	private ListView listView;
	/**
	 * Replaced wholesale by initData and appended to by loadMoreData; the adapter reads it
	 * directly, so every change must be followed by notifyDataSetChanged.
	 */
	private List<ShopEntity> entityList = new ArrayList<>();
	/**
	 * Next page index to request: initData sets it to 1 after loading page 0, and each non-empty
	 * load-more page increments it, e.g. 1 is requested, appended, then pageNum becomes 2.
	 */
	private int pageNum;
	/**
	 * Stays at the int default 0 until setCityName runs, so a reload from onResume before that
	 * sends 0.
	 */
	private int cityId;

	private ViewpagerDialog viewpagerDialog;
	private PhotoDialog photoDialog;
	private WaitDialogNoBack waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_list_business, container, false);
		// initView uses refreshLayout and listView, so it must run after setContentView has
		// inflated the layout.
		initView();
		return view;
	}
	
	private void initView() {
		viewpagerDialog = new ViewpagerDialog(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		waitDialog = new WaitDialogNoBack(mActivity);
		
		// 下拉刷新
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				initData();
			}
		});

		// 上拉加载更多
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMoreData();
			}
		});
		listView.setAdapter(adapter);
	}
	
	private void initData() {
		// Dismissed in the callback on both the success and the error branch.
		waitDialog.show();
		MainBo.getBusinessList(cityId, 0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					// Page 0 replaces the whole list, dropping appended pages; on failure the old
					// list stays on screen.
					entityList = result.getListObj(ShopEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				// Only a pull gesture puts the layout into refreshing; reloads from setCityName or
				// onResume skip finishRefresh.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.finishRefresh(true);
				}
				waitDialog.dismiss();
			}
		});
	}
	
	/**
	 * Only the id is kept; cityName is not used.
	 */
	public void setCityName (String cityName, int cityId) {
		this.cityId = cityId;
		initData();
	}
	
	private void initPicLayout(List<String> picList, LinearLayout layout) {
		// Rows are recycled, so thumbnails from the previous shop are cleared before rebuilding.
		layout.removeAllViews();
		int size = picList.size();
		int r = size / 3;
		final int c = 3;
		// only the first row of pictures is shown
		for (int i = 0; i < 1; i++) {
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = i * c + 0; j < size && j < i * c + 3; j++) {
				final int finalIndex = j;
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, imageView, picList.get(finalIndex));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				params.leftMargin = Window.toPx(14);
				linearLayout.addView(imageView, params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						// The viewer gets the full list as JSON plus the tapped index, so it can
						// open at that picture.
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", finalIndex);
						mActivity.startActivity(intent);
					}
				});
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = Window.toPx(10);
			layout.addView(linearLayout, params);
		}
	}

	/**
	 * The same server call is made whatever the current state; the local flag flips only after
	 * success.
	 */
	private void addFollow(final int position) {
		ShopEntity entity =entityList.get(position);
		waitDialog.show();
		MainBo.addFollow(entity.getId(), "bussiness", new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					// "y" in any case becomes "n"; any other value, null included, becomes "y".
					if("y".equalsIgnoreCase(entity.getIsFollow())) {
						entityList.get(position).setIsFollow("n");
					}else {
						entityList.get(position).setIsFollow("y");
					}
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		private final int MAX_LINE_COUNT = 2;
		private final int STATE_UNKNOW = -1;
		private final int STATE_NOT_OVERFLOW = 1;
		private final int STATE_COLLAPSED = 2;
		private final int STATE_EXPANDED = 3;

		// Keyed by shop id rather than position, so state follows the shop across recycling and
		// reloads; a missing key reads as STATE_UNKNOW.
		private SparseArray<Integer> mTextStateList = new SparseArray<Integer>();

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_business_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The detail and follow listeners are attached once in the holder constructor, so they
			// read this stored position at click time to act on the current row.
			holder.setPosition(position);
			
			final ShopEntity entity = entityList.get(position);

			GeekBitmap.display(mActivity, holder.headImg, entity.getPic());
			GeekBitmap.display(mActivity, holder.pictureIv, entity.getPicture());
			holder.nameTv.setText(entity.getBusinessName() + "");
			holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
			holder.cityTv.setText(entity.getCityName());
			// Listeners are rebound on every bind so they capture the entity now shown in this
			// recycled row.
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
					startActivity(intent);
				}
			});

			holder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.show(entity.getPic());
				}
			});

			holder.pictureIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.show(entity.getPicture());
				}
			});

			// Once a shop is followed its follow button is hidden, so from this list addFollow
			// only runs for shops not marked "y".
			if("y".equalsIgnoreCase(entity.getIsFollow())) {
				holder.followTv.setVisibility(View.GONE);
			}else {
				holder.followTv.setVisibility(View.VISIBLE);
			}

			List<String> picList = ArrayUtil.strToList(entity.getPictures());
			initPicLayout(picList, holder.picLayout);

			final String shopId = entity.getId() + "";
			// The id is turned into a string and parsed back to int; an id that is not numeric
			// throws NumberFormatException here.
			int state = mTextStateList.get(Integer.parseInt(shopId), STATE_UNKNOW);
			switch (state) {
			case STATE_UNKNOW:
				// For an unmeasured shop, a one-shot pre-draw listener reads the line count after
				// layout, collapses text over two lines with the "全文" toggle, and records the
				// result; removing itself first stops it from running on every frame.
				holder.speciesTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						holder.speciesTv.getViewTreeObserver().removeOnPreDrawListener(this);
						if (holder.speciesTv.getLineCount() > MAX_LINE_COUNT) {
							holder.speciesTv.setMaxLines(MAX_LINE_COUNT);
							holder.extendTv.setVisibility(View.VISIBLE);
							holder.extendTv.setText("全文");
							mTextStateList.put(Integer.parseInt(shopId), STATE_COLLAPSED);
						} else {
							holder.extendTv.setVisibility(View.GONE);
							mTextStateList.put(Integer.parseInt(shopId), STATE_NOT_OVERFLOW);
						}
						return true;
					}
				});
				// The limit is lifted before the text is set, so a two-line limit left by a
				// recycled row cannot hide lines from the count.
				holder.speciesTv.setMaxLines(Integer.MAX_VALUE);
				holder.speciesTv.setText("主营业务：" + entity.getSpecies());
				break;
			// The text fits in two lines when unlimited, so any limit left from a recycled row
			// cuts nothing.
			case STATE_NOT_OVERFLOW:
				holder.extendTv.setVisibility(View.GONE);
				holder.speciesTv.setText("主营业务：" + entity.getSpecies());
				break;
			case STATE_COLLAPSED:
				holder.speciesTv.setMaxLines(MAX_LINE_COUNT);
				holder.extendTv.setVisibility(View.VISIBLE);
				holder.extendTv.setText("全文");
				holder.speciesTv.setText("主营业务：" + entity.getSpecies());
				break;
			case STATE_EXPANDED:
				holder.speciesTv.setMaxLines(Integer.MAX_VALUE);
				holder.extendTv.setVisibility(View.VISIBLE);
				holder.extendTv.setText("收起");
				holder.speciesTv.setText("主营业务：" + entity.getSpecies());
				break;
			}
			// Toggles only between collapsed and expanded; taps in unknown or not-overflow state
			// change nothing.
			holder.extendTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int state = mTextStateList.get(Integer.parseInt(shopId), STATE_UNKNOW);
					if (state == STATE_COLLAPSED) {
						holder.speciesTv.setMaxLines(Integer.MAX_VALUE);
						holder.extendTv.setText("收起");
						mTextStateList.put(Integer.parseInt(shopId), STATE_EXPANDED);
					} else if (state == STATE_EXPANDED) {
						holder.speciesTv.setMaxLines(MAX_LINE_COUNT);
						holder.extendTv.setText("全文");
						mTextStateList.put(Integer.parseInt(shopId), STATE_COLLAPSED);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private int position;
			private CircleImageView headImg;
			private TextView nameTv;
			private TextView mobileTv;
			private TextView cityTv;
			private TextView callbtn;
			private TextView detailTv;
			private TextView speciesTv;
			private TextView followTv;
			private ImageView pictureIv;
			private LinearLayout picLayout;
			private TextView extendTv;

			public void setPosition(int position) {
				this.position = position;
			}
			public ViewHolder(View view) {
				headImg = (CircleImageView) view.findViewById(R.id.avatar);
				nameTv = (TextView) view.findViewById(R.id.name);
				mobileTv = (TextView) view.findViewById(R.id.mobile);
				cityTv = (TextView) view.findViewById(R.id.city);
				callbtn = (TextView) view.findViewById(R.id.callbtn);
				detailTv = (TextView) view.findViewById(R.id.detail);
				speciesTv = (TextView) view.findViewById(R.id.species);
				followTv = (TextView) view.findViewById(R.id.follow);
				pictureIv = (ImageView) view.findViewById(R.id.picture);
				picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
				extendTv = (TextView) view.findViewById(R.id.extend);
				// Set once per holder; entityList.get(position) runs at click time with the last
				// bound position.
				detailTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
						intent.putExtra("ID", entityList.get(position).getId());
						startActivity(intent);
					}
				});
				followTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						addFollow(position);
					}
				});
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// Returns the position, not the ShopEntity.
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return entityList.size();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refetches page 0, discarding appended pages and resetting pageNum to 1.
		initData();
	}
	
	private void loadMoreData() {
		// A response is appended only if pageNum still equals the page it asked for. For example,
		// load-more asks for page 2, then a refresh sets pageNum to 1; when page 2 returns, 2 != 1
		// and it is dropped. An empty page leaves pageNum as it is.
		final int requestedPage = pageNum;
		MainBo.getBusinessList(cityId, pageNum, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					List<ShopEntity> list = result.getListObj(ShopEntity.class);
					if (list.size() > 0 && requestedPage == pageNum) {
						entityList.addAll(list);
						pageNum++;
						adapter.notifyDataSetChanged();
					}
				} else {
					result.printErrorMsg();
				}
				// The load-more spinner is closed whether or not the request succeeded.
				if (refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}
			}
		});
	}
}
