/*
 * Equal spacing for a product grid: three columns, unless the grid's own span count differs. Each
 * column takes a share of the gap on both sides so every cell ends up the same width. Only the
 * last row gets space below it, so size must be kept equal to the adapter's item count through
 * setSize.
 */
package com.garvorix.fangshui.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 商城三列商品网格的间距：列间、行间等距，最后一行下方也留间距（需要 setSize 给出商品数）。
 */
public class ShopDecoration extends RecyclerView.ItemDecoration {

    private static final int SPAN_COUNT = 3;

    private final int space;
    private int size;

    public ShopDecoration(Context context, int size) {
        space = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        this.size = size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = SPAN_COUNT;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // For 3 columns and 30 px, column 0 gets 30 left and 10 right, column 1 gets 20 and 20,
        // and column 2 gets 10 and 30. Every seam and both edges therefore come to 30 px.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = space;
        // First position of the last row: 7 items in 3 columns give 6 - 6 % 3 = 6, so only
        // position 6 gets space below. With size 0 the value is 0, and every item gets it.
        int lastRowStart = size - 1 - (size - 1) % spanCount;
        outRect.bottom = position >= lastRowStart ? space : 0;
    }
}
