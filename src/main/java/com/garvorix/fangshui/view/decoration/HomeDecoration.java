/*
 * Spacing for a two-column grid. Cells get 10 dp at the outer edges and half of that on each side
 * of the middle seam, so the gap between columns equals the outer margins. Each cell also gets 10
 * dp below it. Items that span the whole row get no offsets.
 */
package com.garvorix.fangshui.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页视频两列网格的间距：左列右侧、右列左侧各留半个间距，整行的头部不留。
 */
public class HomeDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HomeDecoration(Context context) {
        space = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With any other layout manager, the offsets stay at zero.
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (params.getSpanSize() == spanCount) {
            return;
        }
        // Span index 0 is the left column. Every other index is treated as the right one, which
        // matches a two-column grid only.
        if (params.getSpanIndex() == 0) {
            outRect.set(space, 0, space / 2, space);
        } else {
            outRect.set(space / 2, 0, space, space);
        }
    }
}
