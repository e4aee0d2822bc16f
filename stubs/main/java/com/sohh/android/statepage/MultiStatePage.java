// Stand-in for the multi-state page library's MultiStatePage: wraps a view in place in a MultiStateContainer.
package com.sohh.android.statepage;

import android.view.View;
import android.view.ViewGroup;

public class MultiStatePage {

    public static MultiStateContainer bindMultiState(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent == null ? 0 : parent.indexOfChild(target);
        if (parent != null) {
            parent.removeView(target);
        }
        MultiStateContainer container = new MultiStateContainer(target.getContext(), target);
        if (parent != null) {
            parent.addView(container, index, lp);
        }
        return container;
    }
}
