// Stand-in for the swipe-menu fork's ContentViewWrapper: a row view plus whether it may be reused.
package com.baoyz.swipemenulistviews;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
