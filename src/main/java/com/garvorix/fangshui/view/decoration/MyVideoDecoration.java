/*
 * Spacing for a two-column staggered grid: 8 dp above each item and at the outer edges, and half
 * of that on each side of the middle seam.
 */
package com.garvorix.fangshui.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 我的视频两列瀑布流的间距。
 */
public class MyVideoDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public MyVideoDecoration(Context context) {
        space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views without staggered layout params get the left-column offsets.
        int spanIndex = 0;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // At density 2, space is 16 px. Left cells get 16 left and 8 right; right cells get 8 left
        // and 16 right, so the seam also totals 16.
        if (spanIndex == 0) {
            outRect.set(space, space, space / 2, 0);
        } else {
            outRect.set(space / 2, space, space, 0);
        }
    }
}
