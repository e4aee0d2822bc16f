/*
 * Shows a shop page: a three-column grid of goods with pull-to-refresh and load-more, a header
 * banner of ads, and a cart button. onCreateView builds the views, wires the listeners and then
 * starts two independent requests, one for goods page 0 and one for banner ads, whose callbacks
 * fill the adapter and the header banner. The list field is shared by the adapter, the item click
 * handler and the paging code. pageNum and a captured page number stop a late load-more result
 * from being added after a reload. Tapping a goods cell, the banner or the cart icon starts
 * another activity.
 */
package com.garvorix.fangshui.control.v4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.banner.banner.Banner;
import com.garvorix.fangshui.banner.banner.adapter.BannerImageAdapter;
import com.garvorix.fangshui.banner.banner.holder.BannerImageHolder;
import com.garvorix.fangshui.banner.banner.indicator.CircleIndicator;
import com.garvorix.fangshui.banner.banner.listener.OnBannerListener;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.control.shop.CartActivity;
import com.garvorix.fangshui.control.shop.GoodsDetailActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.GoodsDetailEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.decoration.ShopDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShopFragmen extends GeekFragment{

    /**
     * Shown by initData and dismissed only in the goods-list callback, so the banner request never
     * keeps it open.
     */
    private WaitDialogNoBack waitDialog;
    @FindViewById(id = R.id.iv_cart)
    private ImageView ivCart;
    @FindViewById(id = R.id.rv_goods)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Backing data for the adapter and for the item click lookup; a successful reload replaces
     * this reference with the fetched list and passes that same list to the adapter, so both point
     * at one list.
     */
    private List<GoodsDetailEntity> list = new ArrayList<>();
    /**
     * Next page index to request. A reload requests page 0 and sets this to 1 on success; each
     * successful load-more requests this page and then adds one.
     */
    private int pageNum = 0;
    private BaseQuickAdapter<GoodsDetailEntity, BaseViewHolder> adapter;
    /**
     * Told the item count after each load, and attached to the RecyclerView only once, on the
     * first successful reload.
     */
    private ShopDecoration mShopDecoration;
    private Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData shows the dialog created there and
        // the callbacks use the adapter and header banner that initView builds.
        View v = setContentView(inflater, R.layout.fragment_shop, container, false);
        initView();
        initListener();
        initData();
        return v;
    }

    private void initListener(){
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CartActivity.class));
            }
        });
    }

    /**
     * Runs on first creation and on every pull-to-refresh, so each refresh shows the dialog again
     * and reloads both goods page 0 and the banner.
     */
    private void initData(){
        waitDialog.show();
        goodsList();
        banner();
    }

    private void initView(){
        waitDialog = new WaitDialogNoBack(mActivity);
        // Created with a size of 0 because the list is still empty here; goodsList and
        // loadMoreData update the size later.
        mShopDecoration = new ShopDecoration(mActivity, list.size());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell shows the goods name and sale price, and its cover image is loaded through
        // GeekBitmap.
        adapter = new BaseQuickAdapter<GoodsDetailEntity, BaseViewHolder>(R.layout.item_shop_goods, list) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsDetailEntity item) {
                helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_price, item.getSalePrice());
                ImageView ivGoods = helper.getView(R.id.iv_goods);
                GeekBitmap.display(mActivity, ivGoods, item.getCoverPicture());
            }
        };
        recyclerView.setAdapter(adapter);
        // The header is added here, once, so the banner field exists before the ad callback
        // configures it.
        initHeader();


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                // Looks up the tapped goods in list by position and passes its id to the detail
                // screen as "goodsId".
                intent.putExtra("goodsId", list.get(position).getId());
                startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }



    private void initFooter(){
        View view = mInflater.inflate(R.layout.shop_item_footer_end12, null);
        adapter.addFooterView(view);
    }

    private void initHeader(){
        View view = mInflater.inflate(R.layout.shop_item_head, null);
        banner = view.findViewById(R.id.banner);
        adapter.addHeaderView(view);
    }

    /**
     * Requests ad list 0 and, on success, binds its pictures into the header banner with a circle
     * indicator. A tap opens the picture viewer with every ad picture URL as a JSON string and the
     * tapped index; for example, tapping the second of three ads sends INDEX 1.
     */
    private void banner(){
        MainBo.getAdList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int actionId, Result result) {
                if (result.isSuccess()) {
                    List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    // 图片
                    List<String> picList=new ArrayList<>();
                    for (int i=0;i<list.size();i++){
                        picList.add(list.get(i).getPic());
                    }
                    BannerImageAdapter mBannerAdapter = new BannerImageAdapter<BannerEntity>(list) {
                        @Override
                        public void onBindView(BannerImageHolder holder, BannerEntity data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            GeekBitmap.display(mActivity, holder.imageView, data.getPic());
                        }
                    };

                    banner.setAdapter(mBannerAdapter)
                            .setIndicator(new CircleIndicator(mActivity))
                            .setIndicatorGravity(1);
                    //设置点击监听
                    banner.setOnBannerListener(new OnBannerListener<BannerEntity>() {
                        @Override
                        public void OnBannerClick(BannerEntity data, int position) {
                            Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                            intent.putExtra("PICLIST", JSONUtil.toString(picList));
                            intent.putExtra("INDEX", position);
                            mActivity.startActivity(intent);
                        }
                    });
                    banner.start();
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }


    private void goodsList(){
        ShopBo.goodsList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int actionId, Result result) {
                waitDialog.dismiss();
                // Only a pull-to-refresh needs finishing; the first load runs without the refresh
                // state.
                if (smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh(true);
                }
                if (result.isSuccess()){
                    // Replaces the data rather than appending to it, then resets paging so the
                    // next load-more requests page 1.
                    list = result.getListObj(GoodsDetailEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                    mShopDecoration.setSize(list.size());
                    // Stops repeated refreshes from adding the same decoration to the RecyclerView
                    // more than once.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(mShopDecoration);
                    }
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void loadMoreData(){
        // Captures the requested page so the result can be checked against pageNum when it
        // arrives.
        final int requestedPage = pageNum;
        ShopBo.goodsList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int actionId, Result result) {
                // Stops the load-more spinner before the stale check, so a discarded result still
                // ends the loading state.
                if (smartRefreshLayout.isLoading()){
                    smartRefreshLayout.finishLoadMore(true);
                }
                // Drops a result that no longer matches the current page. For example, a load-more
                // for page 3 that returns after a reload has set pageNum back to 1 is ignored.
                if (requestedPage != pageNum){
                    return;
                }
                if (result.isSuccess()){
                    List<GoodsDetailEntity> newList = result.getListObj(GoodsDetailEntity.class);
                    if (newList != null) {
                        list.addAll(newList);
                    }
                    // A null or empty page marks the end, so the layout stops offering load-more;
                    // pageNum still advances below.
                    if (newList == null || newList.isEmpty()){
                        smartRefreshLayout.setNoMoreData(true);
                    }
                    mShopDecoration.setSize(list.size());
                    adapter.notifyDataSetChanged();
                    // Advances only on success, so a failed page is requested again on the next
                    // pull-up.
                    pageNum++;
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
