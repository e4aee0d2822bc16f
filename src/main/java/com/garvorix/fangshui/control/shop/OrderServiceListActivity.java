/*
 * Shows a paged list of order items with their after-sales state and lets the user reapply when an
 * after-sales request was refused. The first page (page 0) is fetched through ShopBo.outOrderList
 * on every onResume and on pull-to-refresh, and it replaces the adapter data. Pull-up loads then
 * request pageNum and append the results. The refresh path and the load-more path share pageNum
 * and the adapter: a refresh resets pageNum to 1, and each applied load-more response increments
 * it.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.garvorix.fangshui.entity.GoodsOrderDetailsEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceListActivity extends BaseActivity {

    @FindViewById(id = R.id.rv_comment)
    private RecyclerView recyclerView;

    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Rows are bound from GoodsOrderDetailsEntity items. A refresh replaces the adapter data, and
     * a load-more call appends to it.
     */
    private BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder> adapter;

    private String mGoodsId;

    private List<GoodsOrderDetailsEntity> list = new ArrayList<>();


    /**
     * This is the page that the next load-more call will request. It stays 0 until a refresh
     * succeeds and sets it to 1, because the refresh itself has already fetched page 0.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service_list);

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the reload runs in onResume rather than onCreate, the first page is fetched
        // again each time the screen comes back to the front. For example, after returning from
        // OrderServiceActivity, a reapplied item shows its new state.
        initData();
    }

    private void initListener() {
        // One listener serves both gestures. Refresh restarts from page 0 through initData, and
        // load more continues from pageNum through loadMoreData.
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

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder>(R.layout.item_order_service, list) {

            @Override
            protected void convert(BaseViewHolder helper, GoodsOrderDetailsEntity item) {
                RoundedImageView ivImage = (RoundedImageView) helper.getView(R.id.iv_image);
                TextView tvService = (TextView) helper.getView(R.id.tv_service);
                TextView tvState = (TextView) helper.getView(R.id.tv_state);

                GeekBitmap.display(mActivity, ivImage, item.getGoodsPicture());

                helper.setText(R.id.tv_goods_name, item.getGoodsName())
                        .setText(R.id.tv_num, "x" + item.getGoodsNumber())
                        .setText(R.id.tv_sku, item.getGoodsSkuName())
                        .setText(R.id.tv_price, item.getSkuPrice());

                // The state string decides which of the two labels show. Only "refuserefund" shows
                // the tvService button. "applyrefund" and "refundsuccess" show just a state text,
                // and "normal" hides both labels.
                switch (item.getState()) {
                    case "normal":
                        tvService.setVisibility(View.GONE);
                        tvState.setVisibility(View.GONE);
                        //正常
                        break;
                    case "applyrefund":
                        //申请退款
                        tvState.setVisibility(View.VISIBLE);
                        tvService.setVisibility(View.GONE);
                        tvState.setText("正在售后中");
                        break;
                    case "refuserefund":
                        //拒绝退款
                        tvService.setText("已拒绝，重新申请");
                        tvState.setText("售后被拒绝");

                        tvState.setVisibility(View.VISIBLE);
                        tvService.setVisibility(View.VISIBLE);
                        tvService.setBackgroundResource(R.drawable.bg_cccccc_stroke4);
                        // The listener is set again on every bind, so a recycled holder always
                        // opens the item it currently shows. The item is wrapped in a one-element
                        // ArrayList and passed as "DATA" to OrderServiceActivity.
                        tvService.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<GoodsOrderDetailsEntity> singleList = new ArrayList<>();
                                singleList.add(item);
                                Intent intent = new Intent(mActivity, OrderServiceActivity.class);
                                intent.putExtra("DATA", singleList);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "refundsuccess":
                        //售后成功
                        tvState.setVisibility(View.VISIBLE);
                        tvService.setVisibility(View.GONE);
                        tvState.setText("售后成功");
                        break;
                }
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

        // A refresh always asks for page 0, whatever pageNum currently is.
        ShopBo.outOrderList( 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {

                // The wait dialog and the refresh indicator are closed before the success check,
                // so the screen stops waiting even when the request fails.
                waitDialogNoBack.dismiss();

                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(true);
                }

                if (result.isSuccess()) {

                    // The list field is swapped for the fetched list and handed to the adapter,
                    // which drops all previously appended pages.
                    list = result.getListObj(GoodsOrderDetailsEntity.class);

                    adapter.setNewData(list);

                    pageNum = 1;
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    private void loadMoreData() {

        // The requested page is captured before the call, so the callback can tell whether pageNum
        // has moved while the request was in flight.
        final int requestedPage = pageNum;
        ShopBo.outOrderList( pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (smartRefreshLayout.isLoading()) {
                    smartRefreshLayout.finishLoadMore(true);
                }

                // A response is applied only if pageNum still equals the page it asked for. For
                // example, if two overlapping requests both ask for page 2, the first success
                // raises pageNum to 3. The second then sees 2 ≠ 3 and is ignored, so page 2 is not
                // added twice.
                if (result.isSuccess() && requestedPage == pageNum) {

                    List<GoodsOrderDetailsEntity> list = result.getListObj(GoodsOrderDetailsEntity.class);
                    // An empty or null page marks the list as having no more data. pageNum is
                    // still advanced below.
                    if (list == null || list.isEmpty()) {

                        smartRefreshLayout.setNoMoreData(true);

                    }

                    if (list != null) {
                        adapter.addData(list);
                    }
                    pageNum++;

                } else if (!result.isSuccess()) {
                    result.printErrorMsg();
                }

            }
        });
    }

}
