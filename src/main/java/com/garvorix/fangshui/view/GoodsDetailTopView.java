/*
 * Header for the goods detail page with two title bars in view_goods_detail_top: a normal bar for
 * the top of the page and a selected bar once the page has scrolled. The host passes the scroll
 * distance to onScroll, which shows one bar, fades it by distance and sets the status bar style
 * through UltimateBarX. Back and cart icons exist in both bars and go to one listener. Clicks are
 * ignored while no listener is set.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.tools.ScreenUtils;
import com.garvorix.fangshui.R;
import com.zackratos.ultimatebarx.library.UltimateBarX;

/**
 * 商品详情页面的头部布局
 */
public class GoodsDetailTopView extends RelativeLayout implements View.OnClickListener{

    private RelativeLayout mRlNormal;
    private LinearLayout mLlSelected;
    private ImageView mIvBack1;
    private ImageView mIvBack2;
    private ImageView mIvCart1;
    private ImageView mIvCart2;
    private TextView mTvName;

    private GoodsDetailOptionClickListener listener;

    public void setListener(GoodsDetailOptionClickListener listener) {
        this.listener = listener;
    }

    /** 标题栏切换的滚动阈值，为屏幕宽度的四分之一 */
    private int scroll_height;


    public GoodsDetailTopView(Context context) {
        this(context, null);
    }

    public GoodsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Computed once; a 1080 px wide screen gives 270.
        scroll_height = ScreenUtils.getScreenWidth(context) / 4;

        // The views must be found before initListener attaches click handlers to them.
        initView(context);

        initListener();
    }

    private void initListener() {

        mIvBack1.setOnClickListener(this);
        mIvBack2.setOnClickListener(this);
        mIvCart1.setOnClickListener(this);
        mIvCart2.setOnClickListener(this);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_goods_detail_top, this, true);
        mRlNormal = findViewById(R.id.goods_detail_top_normal);
        mLlSelected = findViewById(R.id.goods_detail_top_selected);
        mIvBack1 = findViewById(R.id.goods_detail_top_back1);
        mIvBack2 = findViewById(R.id.goods_detail_top_back2);
        mIvCart1 = findViewById(R.id.goods_detail_top_cart1);
        mIvCart2 = findViewById(R.id.goods_detail_top_cart2);
        mTvName = findViewById(R.id.tv_name);
    }

    /**
     * 滚动
     */
    public void onScroll(FragmentActivity activity, int scrollHeight) {
        // With a threshold of 270, scroll 135 shows the normal bar at alpha 0.5, and scroll 405
        // shows the selected bar at (405 - 270) / 270 = 0.5. Above 540 the selected bar is fully
        // shown.
        if (scrollHeight <= scroll_height) {
            titleBarOut(mLlSelected);
            titleBarIn(mRlNormal);

            mRlNormal.setAlpha(1f - (float) scrollHeight / (float) scroll_height);
            // Light mode is off while the normal bar shows and on for the selected bar.
            UltimateBarX.with(activity).light(false).fitWindow(true).applyStatusBar();


        } else if (scrollHeight <= 2 * scroll_height) {
            titleBarOut(mRlNormal);
            titleBarIn(mLlSelected);
            mLlSelected.setAlpha((float) (scrollHeight - scroll_height) / (float) scroll_height);
            UltimateBarX.with(activity).light(true).fitWindow(true).applyStatusBar();

        } else{
            scrollAll(activity);

        }
    }

    /**
     * Can also be called directly to jump to the fully scrolled state without a distance.
     */
    public void scrollAll(FragmentActivity activity){
        titleBarOut(mRlNormal);
        titleBarIn(mLlSelected);
        mLlSelected.setAlpha(1);
        UltimateBarX.with(activity).light(true).fitWindow(true).applyStatusBar();

    }

    private void titleBarOut(View v){
        if (v.getVisibility() != GONE) {
            v.setVisibility(GONE);
            // Hiding resets alpha to 0, and titleBarIn does not restore it, so a bar brought back
            // stays transparent until the caller sets its alpha, as onScroll and scrollAll do.
            v.setAlpha(0f);
        }
    }
    private void titleBarIn(View v){
        if (v.getVisibility() != VISIBLE) {
            v.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Either back icon means back and either cart icon means cart, whichever bar is shown.
        if (v == mIvBack1 || v == mIvBack2){
            if (listener!=null) listener.onBackClick();
        }else if (v == mIvCart1 || v == mIvCart2){
            if (listener!=null) listener.onCartClick();
        }
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public interface GoodsDetailOptionClickListener{
        void onBackClick();

        void onCartClick();

    }

}
