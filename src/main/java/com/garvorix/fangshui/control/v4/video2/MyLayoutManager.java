/*
 * Pages a RecyclerView with a LinearLayoutManager plus a PagerSnapHelper, so scrolls settle on one
 * child at a time. When the manager is attached to a RecyclerView, it registers itself for child
 * attach and detach events. Each attached child is then reported to the listener as a selected
 * page, and each detached child as a released page. scrollVerticallyBy records the last scroll
 * delta in mDrift, which the attach and detach handlers read. Without a listener, the events are
 * dropped.
 */
package com.garvorix.fangshui.control.v4.video2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * May stay null; every callback checks it before use.
     */
    private OnViewPagerListener onViewPagerListener;

    /**
     * Created in each constructor and attached to the RecyclerView in onAttachedToWindow.
     */
    private PagerSnapHelper pagerSnapHelper;

    //当前滚动偏移值
    private int mDrift;//位移,用来判断移动方向

    public MyLayoutManager(Context context) {
        super(context);
        pagerSnapHelper = new PagerSnapHelper();
    }

    /**
     * Each constructor creates the snap helper, which onAttachedToWindow uses.
     */
    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        pagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        // Paired with the removal in onDetachedFromWindow, so each window attach registers exactly
        // one listener.
        recyclerView.addOnChildAttachStateChangeListener(this);
        // Installs the snap behaviour. Attaching again to the same RecyclerView does nothing.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        super.onAttachedToWindow(recyclerView);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        recyclerView.removeOnChildAttachStateChangeListener(this);
        super.onDetachedFromWindow(recyclerView, recycler);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Positive dy means the content moves toward later items, for example a swipe up to the
        // next video. It stays 0 until the first scroll.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Either sign of mDrift reports the view as selected; the two branches differ only in
        // their log text.
        if (mDrift > 0) {
            if (null != onViewPagerListener) {
                onViewPagerListener.onPageSelected(view);
                Log.e("aaaiii", "onChildViewAttachedToWindow: 2");
            }

        } else {
            if (null != onViewPagerListener) {
                onViewPagerListener.onPageSelected(view);
                Log.e("aaaiii", "onChildViewAttachedToWindow: 3");
            }

        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {//如果滚动停止
            pagerSnapHelper.findSnapView(this);
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Both branches release the view; here the test is >= 0, so an unscrolled state takes the
        // first branch.
        if (mDrift >= 0) {
            if (null != onViewPagerListener) {
                onViewPagerListener.onPageRelease(view);
                Log.e("aaaiii", "onChildViewDetachedFromWindow: 0");
            }

        } else {
            if (null != onViewPagerListener) {
                onViewPagerListener.onPageRelease(view);
                Log.e("aaaiii", "onChildViewDetachedFromWindow: 1");
            }

        }
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    /**
     * 是否开启页面滑动
     */
    @Override
    public boolean canScrollVertically() {
        // Returns true even if the manager was built with horizontal orientation.
        return true;
    }

    /**
     * Package-private and implemented by HomeVideoActivity. Both methods receive the item's root
     * view.
     */
    interface OnViewPagerListener {
        void onPageRelease(View view);

        void onPageSelected(View view);
    }
}
