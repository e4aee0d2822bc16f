// Stand-in for the multi-state page library's MultiStateContainer: shows either the wrapped content or a state's view.
package com.sohh.android.statepage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateContainer extends FrameLayout {

    private final View content;
    private View stateView;

    public MultiStateContainer(Context context, View content) {
        super(context);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(Class<? extends MultiState> state) {
        View view;
        try {
            view = state.newInstance().onCreateView(getContext());
        } catch (Exception e) {
            Log.e("MultiStatePage", "cannot create state " + state, e);
            return;
        }
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        if (view == null) {
            content.setVisibility(VISIBLE);
        } else {
            content.setVisibility(GONE);
            stateView = view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
