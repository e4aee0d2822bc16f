/*
 * Shows a paged, pull-to-refresh list of "banner" entries fetched with MainBo.getBannerList, laid
 * out with item_advest_list2. initData fetches page 0 and replaces the adapter's data, and
 * loadMoreData fetches the page in pageNum and appends it. onResume and pull-to-refresh both
 * reload page 0, and AdvestListActivity calls setCityName on each city pick. pageNum is the paging
 * state the two fetches share.
 */
package com.garvorix.fangshui.control.v4.advest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.AdvestTwoAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.BannerEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AdvestTwoFragment extends GeekFragment {

	@FindViewById(id = R.id.recycler_view)
	private RecyclerView recyclerView;

	@FindViewById(id = R.id.smart_refresh_layout)
	private SmartRefreshLayout refreshLayout;

	private AdvestTwoAdapter adapter;
	private PhotoDialog photoDialog;
	private WaitDialogNoBack waitDialog;

	/**
	 * Next page to request. It is set to 1 when initData gets page 0 and advances only when a
	 * response succeeds.
	 */
	private int pageNum;
	private int cityId;

	private String type = "banner";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = setContentView(inflater, R.layout.fragment_one_advest, container, false);

		initView();

		return contentView;
	}


	private void initView() {

		photoDialog = new PhotoDialog(mActivity);
		waitDialog = new WaitDialogNoBack(mActivity);
		initRecyclerView();
	}

	private void initRecyclerView() {
		//创建线性布局
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		//给RecyclerView设置布局管理器
		recyclerView.setLayoutManager(mLinearLayoutManager);


		// The adapter starts empty, and the photo dialog is handed to it before it is bound to the
		// RecyclerView.
		adapter = new AdvestTwoAdapter(R.layout.item_advest_list2, new ArrayList<>());
		adapter.setPhotoDialog(photoDialog);
		recyclerView.setAdapter(adapter);
		adapter.bindToRecyclerView(recyclerView);


		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				initData();
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMoreData();
			}
		});

	}

	private void initData() {
		// The refresh indicator is closed whether or not the call succeeded; on failure the old
		// rows and pageNum are kept.
		MainBo.getBannerList(type, 0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int i, Result result) {

				if (result.isSuccess()) {
					List<BannerEntity> list = result.getListObj(BannerEntity.class);
					adapter.setNewData(list);
					pageNum = 1;
				}

				if (refreshLayout.isRefreshing()) {
					refreshLayout.finishRefresh(true);
				}
			}
		});
	}

	private void loadMoreData() {

		// Captured so a late response can be dropped: if page 3 is requested and a refresh then
		// sets pageNum to 1, the page 3 result is not appended.
		final int requestedPage = pageNum;
		MainBo.getBannerList(type, pageNum, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int i, Result result) {

				// Closed on every response; a failed call leaves pageNum unchanged, so the next
				// pull retries the same page.
				if (refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}

				if (result.isSuccess() && requestedPage == pageNum) {
					List<BannerEntity> list = result.getListObj(BannerEntity.class);
					adapter.addData(list);
					pageNum++;
				}

			}
		});

	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs every time the fragment resumes, replacing any pages added by load more with page
		// 0.
		initData();
	}

	public void setCityName(String city, int areaId) {
		this.cityId = areaId;

		// Reloads only while the fragment is attached to its activity; otherwise the next onResume
		// does the load. cityId itself is not sent in the requests shown.
		if(isAdded()){
			initData();
		}
	}

}
