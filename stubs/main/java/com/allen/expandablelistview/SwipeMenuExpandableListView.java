// Stand-in for SwipeMenuExpandableListView: an ExpandableListView taking a BaseSwipeMenuExpandableListAdapter (no menu creator is ever set by the app).
package com.allen.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
