/*
 * Lists selection posts for one city in a pull-to-refresh, load-more list, with a dial action on
 * each row. It uses the same paging scheme as the road-car list. initData runs on every onResume
 * and on pull-to-refresh, asks MainBo.questionList for page 0 and sets pageNum to 1. loadMoreData
 * requests pageNum and advances it only after appending that page. cityId comes from setCityName
 * and is read when each request is sent.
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
import com.garvorix.fangshui.adapter.SelectionAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.SelectionEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SelectionFragment extends GeekFragment {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private SelectionAdapter adapter;
    private List<SelectionEntity> entityList = new ArrayList<>();
    private int pageNum;

    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;
    private ShareDialog shareDialog;
    private int cityId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater,R.layout.fragment_list_connect, container, false);
        initView();
        return view;
    }

    private void initView() {
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        // The share dialog gets a fixed share page URL here; RoadCarFragment leaves its dialog's
        // URL unset.
        shareDialog.setUrl("http://api.host.example/user/share_fangshui.htm");
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Unlike RoadCarAdapter, this adapter also receives the activity.
        adapter = new SelectionAdapter(R.layout.item_selectiont_list, entityList, mActivity);
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SelectionEntity entity = SelectionFragment.this.adapter.getItem(position);
                // The tel: URI is built from the entity the adapter holds at the clicked position.
                if(view.getId() == R.id.call){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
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
        // The wait dialog is shown for every full reload, pull-to-refresh included, and dismissed
        // in the callback whether or not the request succeeded.
        waitDialog.show();
        MainBo.questionList(0, cityId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tasktype, Result result) {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
                if(result.isSuccess()){
                    // The first page replaces the whole list, discarding pages appended by earlier
                    // load-mores.
                    entityList = result.getListObj(SelectionEntity.class);
                    // Page 0 has just been loaded, so the next load-more asks for page 1.
                    pageNum = 1;
                    adapter.setNewData(entityList);
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }


    private void loadMoreData() {
        // Snapshot of the page asked for. Example: with pageNum at 3, the page-3 result is
        // appended only if pageNum is still 3 when it returns, and pageNum then becomes 4.
        final int requestedPage = pageNum;
        MainBo.questionList(pageNum, cityId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tasktype, Result result) {
                // The spinner is ended before success is checked, so it stops on a failed load
                // too; pageNum is left unchanged in that case, so the next load-more asks for the
                // same page again.
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(true);
                }
                if(result.isSuccess()){
                    List<SelectionEntity> tempList = result.getListObj(SelectionEntity.class);
                    if(requestedPage == pageNum){
                        adapter.addData(tempList);
                        pageNum ++ ;
                    }
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    public void setCityName(int cityId) {
         // Only stores the id; the list keeps its current city until the next resume, refresh or
         // load-more.
         this.cityId = cityId;
    }
}
