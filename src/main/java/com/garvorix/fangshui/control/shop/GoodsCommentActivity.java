/*
 * Shows a paged list of comments for the goods id passed as the "goodsId" extra, with
 * pull-to-refresh and load-more. initData always fetches page 0 and replaces the list, after which
 * pageNum points at page 1; loadMoreData fetches pageNum and appends. The shared pageNum is
 * compared with the page a load-more asked for, so a load-more reply whose page no longer matches
 * pageNum is dropped.
 */
package com.garvorix.fangshui.control.shop;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.entity.GoodsCommentEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentActivity extends BaseActivity {

    @FindViewById(id = R.id.rv_comment)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;

    private List<GoodsCommentEntity> list = new ArrayList<>();
    private BaseQuickAdapter<GoodsCommentEntity, BaseViewHolder> adapter;
    /**
     * Next page for loadMoreData; set to 1 by each successful refresh and advanced after each
     * accepted load-more reply.
     */
    private int pageNum = 0;
    private String mGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);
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
        mGoodsId = getIntent().getStringExtra("goodsId");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        adapter = new BaseQuickAdapter<GoodsCommentEntity, BaseViewHolder>(R.layout.item_goods_comment, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, GoodsCommentEntity commentEntity) {
                RoundedImageView ivHead = (RoundedImageView) baseViewHolder.getView(R.id.iv_avatar);
                GeekBitmap.display(mActivity, ivHead, commentEntity.getAvatarUrl());
                baseViewHolder.setText(R.id.tv_name, commentEntity.getNickName())
                        .setText(R.id.tv_comment, commentEntity.getContent())
                        .setText(R.id.tv_time, commentEntity.getCreateTime());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    private void initData() {
        // Always page 0, matching the initial pageNum, and the reply replaces the adapter data
        // instead of appending.
        ShopBo.goodsCommentList(0, mGoodsId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int taskId, Result result) {
                waitDialogNoBack.dismiss();
                // Ends the pull indicator only when the request came from a pull; the first load
                // from onCreate is not a refresh.
                if (smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh(true);
                }
                if (result.isSuccess()) {
                    list = result.getListObj(GoodsCommentEntity.class);
                    adapter.setNewData(list);
                    // Set only on success, so a failed request keeps the old rows and their next
                    // page.
                    pageNum = 1;
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so the reply can tell whether pageNum moved while the request was in flight.
        final int requestedPage = pageNum;
        ShopBo.goodsCommentList(pageNum, mGoodsId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int taskId, Result result) {
                if (smartRefreshLayout.isLoading()){
                    smartRefreshLayout.finishLoadMore(true);
                }
                // Example: pageNum is 3 and page 3 is requested, then a refresh succeeds and sets
                // pageNum to 1; the page-3 reply sees 3 ≠ 1 and is discarded instead of being
                // appended to the fresh list. A stale successful reply matches neither branch and
                // is ignored silently.
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<GoodsCommentEntity> l = result.getListObj(GoodsCommentEntity.class);
                    // A null or empty page marks the end so the layout stops offering load-more,
                    // yet pageNum still advances.
                    if (l == null || l.isEmpty()){
                        smartRefreshLayout.setNoMoreData(true);
                    } else {
                        adapter.addData(l);
                    }
                    // Advancing only after an accepted reply means a failed request retries the
                    // same page next time.
                    pageNum++;
                } else if (!result.isSuccess()) {
                    result.printErrorMsg();
                }
            }
        });
    }

}
