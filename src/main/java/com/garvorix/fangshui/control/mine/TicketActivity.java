/*
 * Shows a pull-to-refresh, paged list of fee-scale records fetched with
 * UserBo.userStandardOrderList, where each row expands to show its standard and price. initData
 * loads page 0, replaces feeScaleList and sets pageNum to 1. The load-more callback asks for
 * pageNum and appends the result only if pageNum has not moved since the request. The adapter
 * reads feeScaleList directly, so every change to the list is followed by notifyDataSetChanged.
 */
package com.garvorix.fangshui.control.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.FeeScale;
import com.garvorix.fangshui.entity.Message;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//开票
public class TicketActivity extends BaseActivity {
	
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.listView)
	private ListView listView;

	private List<Message> costList = new ArrayList<>();
	private WaitDialog waitDialog;

	private List<FeeScale> feeScaleList = new ArrayList<>();
	/**
	 * Always prints two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and 0.256
	 * becomes "0.26".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	private double price;
	/**
	 * Next page to request. It is 1 after a successful refresh and goes up by one for each page that loads.
	 */
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ticket);
		
		// initView must run first because initData shows waitDialog, which initView creates.
		initView();
		initData();
	}

	private void initView() {
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull reloads from page 0 and replaces the list, so pages appended by load-more
				// are dropped.
				initData();
			}
		});
		// The scroll listener hands paging to loadMoreCallBack, passing it a footer view to hide
		// when the load ends.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView,mInflater,loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
		waitDialog = new WaitDialog(mActivity);
	}

	private void initData() {
		waitDialog.show();
		UserBo.userStandardOrderList(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int id, Result result) {
				if (result.isSuccess()) {
					// The whole list is replaced rather than appended to, and pageNum is reset so
					// the next load-more asks for page 1.
					feeScaleList = result.getListObj(FeeScale.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				// The dialog and the refresh spinner are cleared on both success and failure.
				waitDialog.dismiss();
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return feeScaleList.size();
		}

		@Override
		public Object getItem(int id) {
			// Returns the position itself, not the FeeScale at that position.
			return id;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int id, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_ticket, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final FeeScale feeScaleItem = feeScaleList.get(id);

			// Recycled row views may still be expanded, so every bind resets the row to collapsed
			// with a right arrow; a row scrolled off and back shows collapsed again.
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.arrow.setImageResource(R.mipmap.ic_arrow_right);
			viewHolder.timeTv.setText(TimeUtil.getDateToString(feeScaleItem.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
			viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the detail area; standard and price are filled only when expanding,
					// e.g. price 12 shows "12.00  元".
					if(viewHolder.contentLayout.getVisibility() == View.GONE) {
						viewHolder.contentLayout.setVisibility(View.VISIBLE);
						viewHolder.textLeft.setText(""+feeScaleItem.getStandard());
						viewHolder.money.setText(df.format(feeScaleItem.getPrice()) + "  元");
						viewHolder.arrow.setImageResource(R.mipmap.ic_drop_down_huge);
					} else {
						viewHolder.contentLayout.setVisibility(View.GONE);
						viewHolder.arrow.setImageResource(R.mipmap.ic_arrow_right);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout titleLayout;
			ImageView img;
			TextView payTypeTv;
			TextView timeTv;
			ImageView arrow;
			LinearLayout contentLayout;
			TextView textLeft;
			TextView money;

			public ViewHolder(View v) {
				titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
				img = (ImageView) v.findViewById(R.id.img);
				payTypeTv = (TextView) v.findViewById(R.id.pay_type);
				timeTv = (TextView) v.findViewById(R.id.time);
				arrow = (ImageView) v.findViewById(R.id.arrow);
				contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
				textLeft = (TextView) v.findViewById(R.id.text_left);
				money = (TextView) v.findViewById(R.id.money);
			}
		}
	};
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			// Records the page at request time so a response that arrives after a refresh or
			// another load has changed pageNum can be recognised as stale.
			final int requestedPage = pageNum;
			UserBo.userStandardOrderList(pageNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(int id, Result result) {
					if (result.isSuccess()) {
						List<FeeScale> temps = result.getListObj(FeeScale.class);
						// A stale response is discarded, e.g. page 2 requested, then a refresh
						// sets pageNum to 1, so the page-2 data is not appended. An empty page
						// neither appends nor advances pageNum, so the next scroll asks for the
						// same page again.
						if (temps.size() > 0 && requestedPage == pageNum) {
							feeScaleList.addAll(temps);
							pageNum++;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden whatever the outcome.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onScroll(int arg0) {

		}
	};
}
