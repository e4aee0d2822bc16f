/*
 * Lists past platform fee payments in a paged RecyclerView with pull-to-refresh and load-more. A
 * full load (on create or refresh) requests page 0 and replaces the adapter contents. It then sets
 * pageNum to 1. Each load-more requests pageNum, appends the results and advances pageNum. Tapping
 * an item's detail child opens CostDetailActivity with that payment's id. Both load paths end the
 * matching SmartRefreshLayout animation whether or not the request succeeded.
 */
package com.garvorix.fangshui.control.v4.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.PlatformPayAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.v4.cost.CostDetailActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.PostageEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台缴费列表
 */
public class PlatformPayListActivity extends BaseActivity {
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    private PlatformPayAdapter adapter;
    /**
     * Index of the next page that load-more will request. It starts at 0, becomes 1 after a
     * successful full load and grows by one per accepted load-more page.
     */
    private int pageNum = 0;

    /**
     * Blocks the screen only during full loads; load-more relies on the footer animation instead.
     */
    private WaitDialogNoBack waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pay_platform);
        initView();
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        waitDialog = new WaitDialogNoBack(mActivity);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlatformPayAdapter(R.layout.item_platform_pay_list, new ArrayList<PostageEntity>());
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        // The adapter parameter shadows the field, so the field is named through the outer class
        // to look up the tapped entity's id.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.detail) {
                    Intent intent = new Intent(mActivity, CostDetailActivity.class);
                    intent.putExtra("ID", PlatformPayListActivity.this.adapter.getData().get(position).getId());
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

    /**
     * A failed full load keeps the current rows and pageNum untouched. The refresh animation is
     * finished in both cases, but only if it is running, since the first load starts without a
     * pull.
     */
    private void initData() {
        waitDialog.show();
        MainBo.getPostagePayList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    List<PostageEntity> list = result.getListObj(PostageEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                } else {
                    result.printErrorMsg();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so the response can tell whether pageNum changed while the request was in
        // flight.
        final int requestedPage = pageNum;
        MainBo.getPostagePayList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<PostageEntity> list = result.getListObj(PostageEntity.class);
                    // Drops stale pages. For example, with pageNum 3 a load-more asks for page 3,
                    // then a refresh succeeds and sets pageNum to 1. When page 3 arrives, 3 != 1,
                    // so it is neither appended nor counted.
                    if (requestedPage == pageNum) {
                        adapter.addData(list);
                        pageNum++;
                    }
                } else {
                    result.printErrorMsg();
                }
                // The footer animation is finished on success, failure and discarded responses
                // alike, so it never stays stuck loading.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
