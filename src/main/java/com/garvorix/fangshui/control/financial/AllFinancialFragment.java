/*
 * Shows the paged list of all money-flow records, with an empty income type meaning no filter. A
 * first-page load, on creation and on pull-to-refresh, replaces the list and resets the page
 * counter. The scroll listener's load-more requests append the next page. Both paths share
 * entityList, pageNum and loadGeneration, and the generation check keeps a late appended page out
 * of a freshly reloaded list. The adapter draws each record with a payment icon, counterpart, time
 * and a signed, colored amount. Tapping a row opens a detail screen with the record serialized to
 * JSON.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.FinancialBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FinancialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 获取全部流水
 */

public class AllFinancialFragment extends GeekFragment {

	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.listView)
	private ListView listView;

	private WaitDialogNoBack waitDialog;

	private List<FinancialEntity> entityList = new ArrayList<>();
	/**
	 * Index of the next page to request. It is set to 1 after the first page (index 0) loads and
	 * advances only when an appended page is non-empty.
	 */
	private int pageNum;
	private String incomeType = ""; //空--全部
	/**
	 * Advanced by every first-page load, so responses to earlier append requests are ignored.
	 */
	private int loadGeneration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_financial_all, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		waitDialog = new WaitDialogNoBack(mActivity);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();

			}
		});

		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, FinancialDetailActivity3.class);
				// The record travels as a JSON string under the key DATA; position indexes
				// entityList directly.
				intent.putExtra("DATA", JSONUtil.toString(entityList.get(position)));
				startActivity(intent);
			}
		});
	}

	private void initData() {
		waitDialog.show();
		// Bumped before the request, so any load-more still in flight sees a changed generation
		// and discards its result.
		++loadGeneration;
		FinancialBo.getList(incomeType, 0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int requestCode, Result result) {
				if (result.isSuccess()) {
					// The list object is replaced rather than cleared and refilled; the adapter
					// reads entityList on every call, so it picks up the new object.
					entityList = result.getListObj(FinancialEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				// The refresh spinner is stopped whether the request succeeded or failed, and the
				// wait dialog is closed on both paths too.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();

			}
		});
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void onScroll(int loadStatus) {

		}

		@Override
		public void loadMore(final View footerView) {
			// Captures the generation at request time so it can be compared when the response
			// arrives.
			final int generation = loadGeneration;
			FinancialBo.getList(incomeType, pageNum, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int requestCode, Result result) {
					if (generation != loadGeneration) {
						// A first-page load has started since this request; its page is dropped.
					} else if (result.isSuccess()) {
						List<FinancialEntity> list = result.getListObj(FinancialEntity.class);
						// An empty page leaves pageNum unchanged, so the next scroll asks for the
						// same page again. For example, after pages 0 and 1 have loaded pageNum is
						// 2, and an empty reply keeps it at 2.
						if (list.size() > 0) {
							entityList.addAll(list);
							pageNum++;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden on every outcome, including dropped and failed
					// responses.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}

				}
			});
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new row is inflated, and its ViewHolder stored as the tag,
			// only when no old view is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_financial_list3, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FinancialEntity entity = entityList.get(position);
			String orderCode3 = entity.getPayMode();
			// Pay mode strings are compared literally. A value matching none of these three clears
			// the icon.
			if ("wechat".equals(orderCode3)) {
				holder.iconIv.setImageResource(R.mipmap.ic_wechat_icon);
			} else if ("apliay".equals(orderCode3)) {
				holder.iconIv.setImageResource(R.mipmap.ic_alipay_icon);
			} else if ("other".equals(orderCode3)) {
				holder.iconIv.setImageResource(R.mipmap.ic_balance);
			} else {
				holder.iconIv.setImageDrawable(null);
			}
			holder.nameTv.setText(entity.getTargetName());
			holder.mobileTv.setText(entity.getTargetMobile());
			holder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
			// Only an income type of exactly "in" shows a green plus sign. Any other value,
			// including null, is drawn as an expense in red with a minus sign.
			if ("in".equals(entity.getIncomeType())) {
				//收入
				holder.priceTv.setTextColor(Color.parseColor("#15f214"));
				holder.priceTv.setText("+" + entity.getPrice());
			} else {
				//支出
				holder.priceTv.setTextColor(Color.parseColor("#ff0c0b"));
				holder.priceTv.setText("-" + entity.getPrice());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iconIv;
			TextView nameTv;
			TextView mobileTv;
			TextView timeTv;
			TextView priceTv;

			public ViewHolder(View view) {
				iconIv = view.findViewById(R.id.icon);
				nameTv = view.findViewById(R.id.name);
				mobileTv = view.findViewById(R.id.mobile);
				timeTv = view.findViewById(R.id.time);
				priceTv = view.findViewById(R.id.price);
			}
		}
	};
}
