/*
 * Shows the signed-in user's own videos in a two-column staggered grid, with pull-to-refresh,
 * paging and per-item delete. initData asks for page 0, replaces the shared list and sets pageNum
 * to 1. loadMoreData asks for page pageNum, appends the result and advances the counter. A
 * confirmed delete reloads everything through initData. Tapping an item opens HomeVideoActivity
 * with the list and the tapped position.
 */
package com.garvorix.fangshui.control.v4.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.RelativeDateFormat;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.v4.video2.HomeVideoActivity;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.view.decoration.MyVideoDecoration;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyVideoListActivity extends BaseActivity{
	@FindViewById(id = R.id.srl_refresh)
	private SmartRefreshLayout smartRefreshLayout;
	@FindViewById(id = R.id.recyclerView)
	private RecyclerView recyclerView;
	private BaseQuickAdapter<HomeVideoEntity, BaseViewHolder> adapter;
	/**
	 * Index of the next page loadMoreData will request; initData sets it to 1 after page 0
	 * arrives.
	 */
	private int pageNum;
	/**
	 * Holds the rows from the latest refresh; initData clears and refills it, and it is sent whole
	 * to HomeVideoActivity.
	 */
	private ArrayList<HomeVideoEntity> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video);
		// initView must run first, because it builds the adapter and shows the wait dialog that
		// initData's callback uses and dismisses.
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMoreData();
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				initData();
			}
		});
	}

	private void initView() {
		setLight();
		waitDialogNoBack.show();
		StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items
		// around to fill uneven gaps.
		manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(manager);
		adapter = new BaseQuickAdapter<HomeVideoEntity, BaseViewHolder>(R.layout.item_home_video) {

			@Override
			protected void convert(BaseViewHolder holder, HomeVideoEntity item) {
				RoundedImageView image = holder.getView(R.id.iv_image);
				ImageView deleteIcon = holder.getView(R.id.iv_delete);
				GeekBitmap.display(mActivity, image, item.getVideoImg());
				holder
						.setText(R.id.tv_address, item.getAddress())
						.setText(R.id.tv_time, RelativeDateFormat.format(new Date(item.getCreateTime())));
				// The layout's delete icon is switched on for every row in this screen.
				deleteIcon.setVisibility(View.VISIBLE);
				deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TitleDialog dialog = new TitleDialog(mActivity);
						dialog.setConfirmListener("确认删除该视频？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On success the whole list is reloaded from page 0 instead of
								// removing one row, so pageNum goes back to 1.
								MainBo.deleteMyVideo(item.getId(), new NewResultCallBack() {
									@Override
									public void onResultSuccess(int code, Result result) {
										if (result.isSuccess()) {
											initData();
										} else {
											result.printErrorMsg();
										}
									}
								});
							}
						});
						dialog.show();
					}
				});
			}
		};
		recyclerView.addItemDecoration(new MyVideoDecoration(mActivity)); //给recyclerview设置item分割线
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(mActivity, HomeVideoActivity.class);
				intent.putExtra("DATA", list);
				// position is the adapter position, used as an index into the list sent as DATA.
				intent.putExtra("POSITION", position);
				startActivity(intent);
			}
		});
	}

	private void initData(){
		// Page 0 is always requested. The wait dialog is dismissed whether or not the request
		// succeeds.
		MainBo.myVideoList(0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				// Only a pull gesture starts the refresh spinner; the first load and the reload
				// after a delete do not.
				if (smartRefreshLayout.isRefreshing()) {
					smartRefreshLayout.finishRefresh(true);
				}
				waitDialogNoBack.dismiss();
				if(result.isSuccess()){
					List<HomeVideoEntity> listObj = result.getListObj(HomeVideoEntity.class);
					list.clear();
					list.addAll(listObj);
					adapter.setNewData(list);
					pageNum = 1;
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private void loadMoreData(){
		// The page is captured so a reply that arrives after a refresh has reset pageNum is
		// dropped. For example, pageNum is 3 and a load-more is sent, then a refresh sets pageNum
		// to 1; the reply has requestedPage 3, which is not 1, so nothing is appended.
		final int requestedPage = pageNum;
		MainBo.myVideoList(pageNum, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (smartRefreshLayout.isLoading()) {
					smartRefreshLayout.finishLoadMore(true);
				}
				if(result.isSuccess() && requestedPage == pageNum){
					List<HomeVideoEntity> listObj = result.getListObj(HomeVideoEntity.class);
					// A null or empty page turns off further load-more, but pageNum still
					// advances.
					if (listObj == null || listObj.isEmpty()) {
						// 数据加载完毕
						smartRefreshLayout.setNoMoreData(true);
					}
					if (listObj != null) {
						adapter.addData(listObj);
					}
					pageNum++;
				} else if (!result.isSuccess()) {
					result.printErrorMsg();
				}
			}
		});
	}


}
