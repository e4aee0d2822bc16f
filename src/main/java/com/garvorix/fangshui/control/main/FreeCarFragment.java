/*
 * Shows a paged list of free-car entries for one city id in a pull-to-refresh RecyclerView. Every
 * resume and every pull-down reloads page 0 and replaces the list, which leaves pageNum at 1. Each
 * load-more then requests pageNum and appends that page. Tapping a row opens FreeCarDetailActivity
 * with the entity as the DATA extra, and tapping the call view opens the dialer with the entry's
 * mobile number. The city id set through setCityName takes effect on the next reload.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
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
import com.garvorix.fangshui.adapter.FreeCarAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FreeCarEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeCarFragment extends GeekFragment {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    
	private FreeCarAdapter adapter;
	/**
	 * initData replaces this reference with each fresh page 0, and the row click listener reads
	 * positions from it.
	 */
	private List<FreeCarEntity> entityList=new ArrayList<>();
	
	private PhotoDialog photoDialog;
	
	/**
	 * Stays 0 until setCityName is called, so a reload before that requests city 0.
	 */
	private int cityId;//城市
	
	/**
	 * The next page that load-more will request. It is 0 until the first successful reload, so an
	 * early load-more also asks for page 0.
	 */
	private int pageNum;//页数
	
	private WaitDialogNoBack waitDialog;
	private ShareDialog shareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_list_connect, container, false);
        initView();
        return view;
    }

    private void initView(){
    	// The dialogs are built before initRecyclerView because the adapter is handed photoDialog
    	// there.
    	waitDialog=new WaitDialogNoBack(mActivity);
    	photoDialog=new PhotoDialog(mActivity);
    	shareDialog=new ShareDialog(mActivity);
    	initRecyclerView();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from the detail screen or the dialer
		// refetches page 0 and restarts paging.
		initData();
	}
	
	
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new FreeCarAdapter(R.layout.item_free_car, entityList);
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent=new Intent(mActivity,FreeCarDetailActivity.class);
				// The cast throws ClassCastException at runtime unless FreeCarEntity implements
				// Serializable.
				intent.putExtra("DATA", (Serializable)entityList.get(position));
				startActivity(intent);
			}
		});
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				 FreeCarEntity entity=FreeCarFragment.this.adapter.getItem(position);
				 if (view.getId() == R.id.call) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call.
					Intent phoneIntent =  new Intent("android.intent.action.DIAL", Uri.parse("tel:" + entity.getMobile()));
					startActivity(phoneIntent);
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
    	// Dismissed only inside the success callback below.
    	waitDialog.show();
		MainBo.freeCarList(0,cityId, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int requestCode, Result result) {
				// The check is needed because initData also runs from onResume with no pull-down
				// spinner showing.
				if(refreshLayout.isRefreshing()) {
					refreshLayout.finishRefresh(true);
				}
				if(result.isSuccess()) {
					entityList=result.getListObj(FreeCarEntity.class);
					pageNum = 1;
					adapter.setNewData(entityList);
				}else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();;
			}
		});
    }
    
    private void loadMoreData() {
    	final int requestedPage = pageNum;
    	MainBo.freeCarList(pageNum,cityId, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int requestCode, Result result) {
				if(refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}
				if(result.isSuccess()) {
					 List<FreeCarEntity> dataList = result.getListObj(FreeCarEntity.class);
					 // Drops a stale page. For example, pageNum is 3 and a load-more for page 3 is
					 // in flight. A refresh then resets pageNum to 1. When page 3 arrives, 3 != 1,
					 // so it is not appended.
					 if (requestedPage == pageNum) {
						 adapter.addData(dataList);
						 // Advances only after an append, so a failed result leaves pageNum
						 // unchanged and the next load-more retries the same page.
						 pageNum++;
					 }
				}else {
					result.printErrorMsg();
				}
			}
		});
    }
    
	/**
	 * Only stores the id and triggers no reload.
	 */
	public void setCityName(int cityId) {
		this.cityId=cityId;
	}
}
