/*
 * Toggles an empty-state placeholder inside a container. When isHasData is 0, it makes sure an
 * inflated empty_layout fills the container. For any other value it removes the placeholder. Any
 * RelativeLayout child is taken to be the placeholder. When one already exists it is swapped for a
 * freshly inflated copy. Only the first such child is ever touched.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvorix.fangshui.R;

public class ListViewHelper {

    /**
     * @param isHasData 是否含有数据
     */
    public static void checkEmptyView(Context context, int isHasData, ViewGroup view) {
        // isHasData acts as a flag. Only 0 means "no data"; any other value, negative included,
        // takes the removal branch.
        if (isHasData == 0) {
            boolean hasEmptyView = false;
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof RelativeLayout) {
                    hasEmptyView = true;
                }
            }
            if (hasEmptyView) {
                View rl_empty = null;
                boolean has_rl_empty = false;
                // This scan stops at the first RelativeLayout child. The scan above already found
                // one, so this loop always ends with has_rl_empty set. With two RelativeLayout
                // children, only the first is replaced.
                for (int j = 0; j < view.getChildCount(); j++) {
                    rl_empty = view.getChildAt(j);
                    if (rl_empty instanceof RelativeLayout) {
                        has_rl_empty = true;
                        break;
                    }
                }
                if (has_rl_empty) {
                    view.removeView(rl_empty);
                    View emptyView = View.inflate(context, R.layout.empty_layout, null);
                    // The new placeholder is sized to fill the container in both directions.
                    view.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                View emptyView = View.inflate(context, R.layout.empty_layout, null);
                view.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Removes only the first RelativeLayout child. If there is none, the container is left
            // unchanged.
            View rl_empty = null;
            boolean hasEmptyView = false;
            for (int j = 0; j < view.getChildCount(); j++) {
                rl_empty = view.getChildAt(j);
                if (rl_empty instanceof RelativeLayout) {
                    hasEmptyView = true;
                    break;
                }
            }
            if (hasEmptyView) {
                view.removeView(rl_empty);
            }
        }
    }
}
