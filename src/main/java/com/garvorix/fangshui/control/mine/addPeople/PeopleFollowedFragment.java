/*
 * Lists the mechanics the user follows in a RecyclerView with pull-to-refresh and load-more,
 * filtered by cityId and the "FROM" argument. onResume and setCityName reload page 0 and reset
 * pageNum to 1, and loadMoreData appends the next page and advances pageNum. Child clicks in a row
 * open the avatar dialog, open the phone dialer, unfollow the mechanic, or open
 * MechanicEvaluationActivity with that row's entity.
 */
package com.garvorix.fangshui.control.mine.addPeople;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.PeopleFollowedAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.AddPeopleEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleFollowedFragment extends GeekFragment {

	@FindViewById(id = R.id.recycler_view)
	private RecyclerView recyclerView;
	@FindViewById(id = R.id.smart_refresh_layout)
	private SmartRefreshLayout refreshLayout;

	private PeopleFollowedAdapter adapter;
	private PhotoDialog photoDialog;
	/**
	 * pageNum is the next page to fetch. cityId stays 0 until setCityName supplies one.
	 */
	private int pageNum, cityId;
	private String from;

	private WaitDialogNoBack waitDialog;
	private ViewpagerDialog viewpagerDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_people_followed, container, false);
		initView();
		return view;
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Arguments must be set before the view is created; without a bundle, getArguments returns
		// null and this line throws.
		from = getArguments().getString("FROM");
		photoDialog = new PhotoDialog(mActivity);
		waitDialog = new WaitDialogNoBack(mActivity);
		viewpagerDialog = new ViewpagerDialog(mActivity);
		initRecyclerView();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PeopleFollowedAdapter(R.layout.item_all_people_list, new ArrayList<>());
		adapter.setViewpagerDialog(viewpagerDialog);
		recyclerView.setAdapter(adapter);
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// One handler serves every row, so the branch is chosen by comparing the clicked
				// child's id.
				if (view.getId() == R.id.head_img) {
					String avatar = PeopleFollowedFragment.this.adapter.getData().get(position).getAvatarUrl();
					photoDialog.show(avatar);
				} else if (view.getId() == R.id.callbtn) {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PeopleFollowedFragment.this.adapter.getData().get(position).getMobile()));
					startActivity(call);
				} else if (view.getId() == R.id.follow) {
					cancelFollow(position);
				} else if (view.getId() == R.id.evaluation) {
					Intent intent = new Intent(mActivity, MechanicEvaluationActivity.class);
					// No TYPE extra is sent, so the activity reads this entity as an
					// AddPeopleEntity.
					intent.putExtra("DATA", (Serializable) PeopleFollowedFragment.this.adapter.getData().get(position));
					startActivity(intent);
				}
			}
		});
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
		// Always page 0, and the list is replaced. The refresh indicator is finished on both
		// outcomes, while a failure keeps the old data and pageNum.
		MainBo.getMyFollowMechanicList(cityId, 0, from, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				if (result.isSuccess()) {
					List<AddPeopleEntity> list = result.getListObj(AddPeopleEntity.class);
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
		// Same guard as in the evaluation screen. Example: page 3 is in flight, onResume reloads
		// and sets pageNum to 1, the reply comes back, 3 != 1, so it is dropped instead of being
		// appended after the fresh first page.
		final int requestedPage = pageNum;
		MainBo.getMyFollowMechanicList(cityId, pageNum, from, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				// Finished before the result is checked, so the loading footer also stops after a
				// failure.
				if (refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}
				if (result.isSuccess() && requestedPage == pageNum) {
					List<AddPeopleEntity> list = result.getListObj(AddPeopleEntity.class);
					// pageNum advances even when the returned page is empty.
					adapter.addData(list);
					pageNum++;
				}
			}
		});
	}

	private void cancelFollow(final int position) {
		// The entity is captured now and later removed by object rather than by index, because the
		// row's position can shift while the request runs.
		final AddPeopleEntity entity = adapter.getData().get(position);
		waitDialog.show();
		MainBo.cancelFollow(entity.getId(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				// Dismissed on both outcomes so the blocking dialog never stays open.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					adapter.getData().remove(entity);
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made on screens opened from here appear when the user
		// returns.
		initData();
	}

	public void setCityName(String city, int cityId) {
		this.cityId = cityId;
		// When the fragment is not attached, only cityId is stored, and the next onResume uses it.
		if (isAdded()) {
			initData();
		}
	}


}
