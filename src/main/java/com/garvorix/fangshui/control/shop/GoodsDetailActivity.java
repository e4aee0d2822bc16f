/*
 * Shows one product's detail screen. The goods id comes from the launching intent, and a blocking
 * wait dialog covers a ShopBo request. On a successful reply the entity is stored in
 * mGoodsDetailEntity and the banner, prices, first comment, recommended row and description images
 * are filled from it. The spec, cart and buy buttons all open one lazily built SpecDialog, and its
 * selection callback rewrites the spec label. onCreate must call initView before initData so that
 * goodsId is set before the request.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.banner.banner.Banner;
import com.garvorix.fangshui.banner.banner.adapter.BannerImageAdapter;
import com.garvorix.fangshui.banner.banner.holder.BannerImageHolder;
import com.garvorix.fangshui.banner.banner.indicator.BannerIndicator1;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.dialog.SpecDialog;
import com.garvorix.fangshui.entity.GoodsCommentEntity;
import com.garvorix.fangshui.entity.GoodsDetailEntity;
import com.garvorix.fangshui.entity.GoodsSkusEntity;
import com.garvorix.fangshui.view.GoodsDetailTopView;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, SpecDialog.OnSpecClickListener {
    /**
     * None of these view fields is assigned in this class; each one is tied to a layout id only
     * through the FindViewById annotation.
     */
    @FindViewById(id = R.id.nsv_container)
    private NestedScrollView nestedScrollView;
    @FindViewById(id = R.id.gdv_top)
    private GoodsDetailTopView goodsDetailTopView;
    @FindViewById(id = R.id.banner)
    private Banner banner;
    @FindViewById(id = R.id.tv_price1)
    private TextView tvPrice1;
    @FindViewById(id = R.id.tv_price2)
    private TextView tvPrice2;
    @FindViewById(id = R.id.tv_sell_num)
    private TextView tvSellNum;
    @FindViewById(id = R.id.tv_name)
    private TextView tvName;
    @FindViewById(id = R.id.ll_bottom)
    private LinearLayout llBottom;

    // 评论 -------------------------------------------------------
    @FindViewById(id = R.id.tv_no_comment)
    private TextView tvNoComment;
    @FindViewById(id = R.id.tv_has_comment)
    private TextView tvHasComment;
    @FindViewById(id = R.id.cl_comment)
    private ConstraintLayout clComment;
    @FindViewById(id = R.id.iv_avatar)
    private RoundedImageView ivAvatar;
    @FindViewById(id = R.id.tv_nickname)
    private TextView tvNickname;
    @FindViewById(id = R.id.tv_comment)
    private TextView tvComment;

    // 底部操作
    @FindViewById(id = R.id.tv_spec)
    private TextView tvSpec;
    @FindViewById(id = R.id.tv_cart)
    private TextView tvCart;
    @FindViewById(id = R.id.tv_buy)
    private TextView tvBuy;

    /** 商品综合信息*/
    private GoodsDetailEntity mGoodsDetailEntity;
    /** 推荐商品*/
    private List<GoodsDetailEntity> mRecommendGoods;
    /**
     * Built on the first showSpec call and then reused, so it keeps the entity it was given the
     * first time.
     */
    private SpecDialog mSpecDialog;

    // 推荐
    @FindViewById(id = R.id.tv_recommend)
    private TextView tvRecommend;
    @FindViewById(id = R.id.rv_recommend)
    private RecyclerView rvRecommend;

    /**
     * Gets one ImageView per comma-separated description image, added in setGoodsDetail.
     */
    @FindViewById(id = R.id.ll_detail)
    private LinearLayout llDetail;

    /** 商品的评论*/
    private GoodsCommentEntity mGoodsCommentListRep;
    /** 商品id*/
    private String goodsId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setLight();
        // initView reads goodsId, which initData sends with the request, so this order must be
        // kept.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        goodsDetailTopView.setListener(new GoodsDetailTopView.GoodsDetailOptionClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onCartClick() {
                startActivity(new Intent(mActivity, CartActivity.class));
            }
        });
        // The second int of the callback is the vertical scroll offset. The top view receives it
        // on every scroll change.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                goodsDetailTopView.onScroll(GoodsDetailActivity.this, i1);
            }
        });
        tvSpec.setOnClickListener(this);
        tvCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvHasComment.setOnClickListener(this);
    }

    private void initView() {
        // If the extra is absent, this is null and is passed to the request unchanged.
        goodsId = getIntent().getStringExtra("goodsId");
    }

    private void initData() {
        // The dialog is dismissed at the start of the success callback, before the result is
        // checked, so it closes even when rep.isSuccess() is false.
        waitDialogNoBack.show();
        ShopBo.goodsDetail(goodsId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result rep) {
                waitDialogNoBack.dismiss();
                // The scroll content and bottom bar are made visible only here, once a successful
                // reply has arrived.
                if (rep.isSuccess()){
                    llBottom.setVisibility(View.VISIBLE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                    // setBanner, setGoodsDetail, onClick and showSpec all read this field, so the
                    // two setters are called only after this assignment.
                    mGoodsDetailEntity = rep.getObj(GoodsDetailEntity.class);
                    goodsDetailTopView.setName(mGoodsDetailEntity.getName());
                    setBanner();
                    setGoodsDetail();
                }
            }
        });
    }

    private void setGoodsDetail() {
        tvName.setText(mGoodsDetailEntity.getName());
        tvPrice1.setText(mGoodsDetailEntity.getSalePrice());
        // setFlags replaces every paint flag, antialiasing included, which is why the next line
        // turns antialiasing back on for the struck-through original price.
        tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice2.getPaint().setAntiAlias(true);
        tvPrice2.setText("¥" + mGoodsDetailEntity.getBasicsPrice());
        tvSellNum.setText("已售" + mGoodsDetailEntity.getSaleNumber() + "件");

        // The detail reply holds at most one comment object; null means the product has none to
        // preview.
        mGoodsCommentListRep = mGoodsDetailEntity.getGoodsCommentListRep();
        if (mGoodsCommentListRep == null){
            // 无评论时显示
            tvNoComment.setVisibility(View.VISIBLE);
            clComment.setVisibility(View.GONE);

            // 隐藏查看所有评论
            tvHasComment.setVisibility(View.GONE);

        } else {
            tvNoComment.setVisibility(View.GONE);
            clComment.setVisibility(View.VISIBLE);
            // 有评论时显示
            tvHasComment.setVisibility(View.VISIBLE);
            // Only one comment is previewed here. The full list is opened from tvHasComment.
            GeekBitmap.display(mActivity, ivAvatar, mGoodsCommentListRep.getAvatarUrl());
            tvNickname.setText(mGoodsCommentListRep.getNickName());
            tvComment.setText(mGoodsCommentListRep.getContent());
        }

        mRecommendGoods = mGoodsDetailEntity.getRecommendGoods();
        // The recommended section is hidden when the list is null or empty, and shown with a
        // horizontal list otherwise.
        if (mRecommendGoods == null || mRecommendGoods.isEmpty()){
            // 无推荐商品时隐藏
            tvRecommend.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.GONE);
        } else {
            tvRecommend.setVisibility(View.VISIBLE);
            rvRecommend.setVisibility(View.VISIBLE);
            BaseQuickAdapter quickAdapter = new BaseQuickAdapter<GoodsDetailEntity, BaseViewHolder>(R.layout.item_recommend_goods, mRecommendGoods) {
                @Override
                protected void convert(BaseViewHolder helper, GoodsDetailEntity item) {
                    LinearLayout llContainer = helper.getView(R.id.ll_root);
                    ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
                    // The width is set so that about three cards fit across the screen. With a
                    // 1080 px screen and density 3, dip2px(12) is 36, so the width is (1080 - 108
                    // - 36) / 3 = 312 px.
                    layoutParams.width = (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dip2px(mActivity, 12)*3 - ScreenUtils.dip2px(mActivity, 3*4) )/3;
                    llContainer.setLayoutParams(layoutParams);
                    helper.setText(R.id.tv_name, item.getName())
                            .setText(R.id.tv_price, item.getSalePrice());
                    GeekBitmap.display(mActivity, helper.getView(R.id.iv_goods), item.getCoverPicture());
                }
            };
            rvRecommend.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rvRecommend.setAdapter(quickAdapter);

            // A tap opens a new instance of this same activity, passing the tapped item's id under
            // the goodsId key that initView reads.
            quickAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsId", mRecommendGoods.get(position).getId());
                startActivity(intent);
            });
        }

        // The description is a comma-separated list of image URLs. Each URL goes into a new
        // full-width ImageView, appended in list order.
        String[] imgs = mGoodsDetailEntity.getDescription().split(",");
        for (int i = 0; i < imgs.length; i++) {
            ImageView iv = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true); // 按图片比例调整控件高度
            GeekBitmap.display(mActivity, iv, imgs[i]);
            llDetail.addView(iv);
        }
    }

    private void setBanner() {
        // Picture URLs are split on commas and copied into an ArrayList, which the banner adapter
        // uses as its data.
        String[] imgs = mGoodsDetailEntity.getPicture().split(",");
        List<String> mDatas = new ArrayList<>(Arrays.asList(imgs));
        BannerImageAdapter<String> mBannerImageAdapter = new BannerImageAdapter<String>(mDatas) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // CENTER_CROP fills each banner page without distorting the image, cropping
                // whatever overflows.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, holder.imageView, data);
            }
        };
        // 设置适配器、指示器及指示器位置
        this.banner.setAdapter(mBannerImageAdapter)
                .setIndicator(new BannerIndicator1(mActivity))
                .setIndicatorGravity(2);
    }

    /**
     * The three bottom actions share one dialog. Only the comment link navigates directly to
     * another screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_spec:
            case R.id.tv_cart:
            case R.id.tv_buy:
                showSpec();
                break;
            case R.id.tv_has_comment:
                Intent intent = new Intent(mActivity, GoodsCommentActivity.class);
                // The comment screen gets the id from the loaded entity, not the goodsId field
                // read from the intent.
                intent.putExtra("goodsId", mGoodsDetailEntity.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * setData and setListener run only when the dialog is first created. Later calls just show
     * that same instance again.
     */
    private void showSpec() {
        if (mSpecDialog == null){
            mSpecDialog = new SpecDialog(mActivity);
            mSpecDialog.setData(mGoodsDetailEntity);
            mSpecDialog.setListener(this);
        }
        mSpecDialog.show();
    }

    /**
     * Called back by SpecDialog with the chosen SKU. A SKU named Red with 2 selected, for example,
     * gives the label "已选: Red,2件".
     */
    @Override
    public void onSpecClick(GoodsSkusEntity specGood) {
        tvSpec.setText("已选: " + specGood.getName() + "," + specGood.getSelectedNum() + "件");
    }
}
