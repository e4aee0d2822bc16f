/*
 * Lists road-car posts for one city in a pull-to-refresh, load-more list and routes taps to the
 * detail, dial and comment screens. initView creates the dialogs and wires the RecyclerView. Data
 * is fetched on every onResume and on pull-to-refresh through initData, which asks for page 0 and
 * resets pageNum to 1. loadMoreData then requests pageNum and advances it only after that page is
 * appended. cityId, set by setCityName, is read when each request is sent, so a change applies to
 * the next fetch.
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
import com.garvorix.fangshui.adapter.RoadCarAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.RoadCarEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoadCarFragment extends GeekFragment {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private RoadCarAdapter adapter;
    /**
     * Backs the adapter and is read by the item click handler; initData replaces it with each
     * fresh first page.
     */
    private List<RoadCarEntity> entityList = new ArrayList<>();
    /**
     * Next page to request on load-more; it stays 0 until the first successful initData sets it to
     * 1.
     */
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
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the detail or comment screen
        // refetches from page 0 and drops any pages loaded by scrolling.
        initData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoadCarAdapter(R.layout.item_load_car, entityList);
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, RoadCarDetailActivity.class);
                intent.putExtra("DATA", entityList.get(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks handle the call and comment views inside a row; a tap on the row
                // itself opens the detail screen through the item listener above.
                RoadCarEntity entity = RoadCarFragment.this.adapter.getItem(position);
                if(view.getId() == R.id.call){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }else if(view.getId() == R.id.comment){
                    Intent intent = new Intent(mActivity, RoadCarCommentActivity.class);
                    // The comment screen receives the entity under "DATA", the same key and type
                    // RoadCarDetailActivity sends, so both entry points feed it alike.
                    intent.putExtra("DATA", (Serializable) RoadCarFragment.this.adapter.getData().get(position));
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
        waitDialog.show();
        MainBo.roadCarList(0, cityId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tasktype, Result result) {
                // Ends the pull-to-refresh animation only when one is running; loads started from
                // onResume have no refresh animation to end.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
                if(result.isSuccess()){
                    entityList = result.getListObj(RoadCarEntity.class);
                    pageNum = 1;
                    adapter.setNewData(entityList);
                }else{
                    result.printErrorMsg();
                }
                // The wait dialog is dismissed after success and after failure alike.
                waitDialog.dismiss();
            }
        });
    }


    private void loadMoreData() {
        // Captures the page this request is for. Example: pageNum is 1 and this request asks for
        // page 1; if another page-1 response arrives first and advances pageNum to 2, this one no
        // longer matches and is dropped instead of being appended a second time.
        final int requestedPage = pageNum;
        MainBo.roadCarList(pageNum, cityId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tasktype, Result result) {
                // The load-more spinner is ended before the result is checked, so it also stops
                // when the request fails.
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(true);
                }
                if(result.isSuccess()){
                    List<RoadCarEntity> tempList = result.getListObj(RoadCarEntity.class);
                    if (requestedPage == pageNum) {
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
        // Only stores the id and triggers no reload, so the new city shows on the next resume,
        // refresh or load-more.
        this.cityId = cityId;
    }
}
