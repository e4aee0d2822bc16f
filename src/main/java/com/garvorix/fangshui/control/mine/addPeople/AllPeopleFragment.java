/*
 * Shows a paged list of people from UserBo.userAreaList, filtered by cityId and the FROM argument,
 * with pull-to-refresh and load-more. A refresh, onResume or setCityName reloads from page 0 and
 * resets pageNum to 1, and each load-more asks for pageNum and advances it. Row buttons open the
 * photo, the dialer, follow toggling or the evaluation screen for that row's entity.
 */
package com.garvorix.fangshui.control.mine.addPeople;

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
import com.garvorix.fangshui.adapter.AddPeopleAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.AddPeopleEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人才列表
 */
public class AllPeopleFragment extends GeekFragment {
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    private AddPeopleAdapter adapter;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    private PhotoDialog photoDialog;

    private WaitDialogNoBack waitDialog;
    private ViewpagerDialog viewpagerDialog;
    private String from;
    /**
     * Stays 0 until setCityName sets it; every list request sends the current value.
     */
    private int cityId;
    /**
     * Next page for load-more: set to 1 after a successful page-0 load and raised by one after
     * each appended page.
     */
    private int pageNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_all_people, container, false);
        initView();
        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Requires arguments that carry a FROM string; that value is passed unchanged to every
        // list request.
        from = bundle.getString("FROM");
        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager=new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        adapter = new AddPeopleAdapter(R.layout.item_all_people_list, new ArrayList<>());
        adapter.setViewpagerDialog(viewpagerDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child id is handled using the row at the clicked position in the adapter's
                // current data.
                if (view.getId()==R.id.head_img){
                    photoDialog.show(AllPeopleFragment.this.adapter.getData().get(position).getUserUrl());
                }else if (view.getId()==R.id.callbtn){
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + AllPeopleFragment.this.adapter.getData().get(position).getMobile()));
                    startActivity(intent);
                }else if (view.getId()==R.id.follow){
                    addFollow(position);
                }else if (view.getId()==R.id.evaluation){
                    Intent intent = new Intent(mActivity,MechanicEvaluationActivity.class);
                    intent.putExtra("DATA",(Serializable) AllPeopleFragment.this.adapter.getData().get(position));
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
        // Page 0 replaces the adapter's data. pageNum becomes 1 only when the request succeeds, so
        // a failed reload leaves pageNum as it was.
        UserBo.userAreaList(cityId, 0, from, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int num, Result result) {
                if (result.isSuccess()) {
                    List<AddPeopleEntity> list = result.getListObj(AddPeopleEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                }
                // initData also runs from onResume and setCityName without a pull, so the refresh
                // is finished only when one is showing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so a response is appended only if pageNum still equals the page it asked for.
        // For example, if page 2 is requested and a reload sets pageNum to 1 first, then 2 != 1
        // and that page is dropped.
        final int requestedPage = pageNum;
        UserBo.userAreaList(cityId, pageNum, from, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int num, Result result) {
                // The load-more indicator is ended for every result, including failures.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<AddPeopleEntity> list = result.getListObj(AddPeopleEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
            }
        });
    }

    private void addFollow(int i) {
        // The row's follow state is flipped locally only after the server accepts: "y" in any case
        // becomes "n", and anything else becomes "y".
        AddPeopleEntity entity = adapter.getData().get(i);
        waitDialog.show();
        MainBo.addFollow(entity.getId(), "mechanic", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int num, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    if ("y".equalsIgnoreCase(entity.getIsFollow())) {
                        adapter.getData().get(i).setIsFollow("n");
                    } else {
                        adapter.getData().get(i).setIsFollow("y");
                    }
                    // Redraws all rows so the toggled follow button shows the new state.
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
        // Reloads from page 0 every time the fragment resumes, including the first time it is
        // shown.
        initData();
    }

    /**
     * Only the id is stored; the list is then reloaded from page 0 for that city.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }
}
