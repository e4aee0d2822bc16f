// Stand-in for the multi-state page library's MultiState: one state (empty, success...) a MultiStateContainer can show.
package com.sohh.android.statepage;

import android.content.Context;
import android.view.View;

public abstract class MultiState {

    /** The view shown for this state; null means the wrapped content itself. */
    public abstract View onCreateView(Context context);
}
