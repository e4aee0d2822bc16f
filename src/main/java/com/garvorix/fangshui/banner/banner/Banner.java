/*
 * Shows a horizontal run of images in a ViewPager, one page per item of a BannerImageAdapter, with
 * an optional Indicator view laid over the bottom edge. The adapter, indicator, gravity and click
 * listener are set through chainable setters. Each page change, adapter change and indicator
 * change pushes the page count and current position to the indicator, if one is set. start()
 * schedules a repeating task that advances one page every LOOP_TIME and wraps from the last page
 * to the first, and detaching from the window stops it.
 */
package com.garvorix.fangshui.banner.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvorix.fangshui.banner.banner.adapter.BannerImageAdapter;
import com.garvorix.fangshui.banner.banner.holder.BannerImageHolder;
import com.garvorix.fangshui.banner.banner.indicator.Indicator;
import com.garvorix.fangshui.banner.banner.listener.OnBannerListener;

/**
 * 图片轮播：ViewPager 翻页，可叠一个指示器（左/中/右，底部），start() 后每 3 秒自动翻到下一页，末页后回到首页。
 */
public class Banner extends FrameLayout {

    private static final long LOOP_TIME = 3000;

    private ViewPager viewPager;
    private BannerImageAdapter mAdapter;
    private Indicator mIndicator;
    /**
     * Defaults to centred; any value other than 0 or 2 also centres the indicator.
     */
    private int indicatorGravity = 1;
    private OnBannerListener mListener;
    private boolean isLoop;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            // The task stops rescheduling itself once isLoop is cleared or there are fewer than
            // two pages. Example with 3 pages: 0→1→2→0.
            if (isLoop && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, LOOP_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageChanged(getRealCount(), position);
                }
            }
        });
    }

    private int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getRealCount();
    }

    public Banner setAdapter(BannerImageAdapter adapter) {
        mAdapter = adapter;
        // A new PagerAdapter wraps the data each time, so the pager rebuilds its pages and
        // restarts at page 0 without animation.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(0, false);
        if (mIndicator != null) {
            mIndicator.onPageChanged(getRealCount(), 0);
        }
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        // The previous indicator's view is removed first so that only one indicator is overlaid.
        if (mIndicator != null) {
            removeView(mIndicator.getIndicatorView());
        }
        mIndicator = indicator;
        addView(indicator.getIndicatorView(), indicatorParams());
        indicator.onPageChanged(getRealCount(), viewPager.getCurrentItem());
        return this;
    }

    /**
     * 0 左，1 中，2 右
     */
    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        if (mIndicator != null) {
            mIndicator.getIndicatorView().setLayoutParams(indicatorParams());
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        isLoop = true;
        // Removing any pending task first keeps repeated start() calls from stacking several loops
        // that would each advance a page.
        removeCallbacks(loopTask);
        postDelayed(loopTask, LOOP_TIME);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the loop stays off; start() has to be called again after reattaching.
        isLoop = false;
        removeCallbacks(loopTask);
    }

    private LayoutParams indicatorParams() {
        // A 10dp margin on all sides (20px at density 2.0), with the indicator anchored to the
        // bottom.
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        int horizontal = indicatorGravity == 0 ? Gravity.LEFT : indicatorGravity == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView itself as the key, so an identity
            // comparison is enough.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new holder, and its click listener reports this page's data item
            // and position.
            BannerImageHolder holder = mAdapter.onCreateHolder(container.getContext());
            mAdapter.onBindView(holder, mAdapter.getData(position), position, getRealCount());
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(mAdapter.getData(position), position);
                    }
                }
            });
            container.addView(holder.imageView);
            return holder.imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
