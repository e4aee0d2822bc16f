// Stand-in for SwipeMenuExpandableListView's BaseSwipeMenuExpandableListAdapter: group/child views come wrapped with a reuse flag, plus per-row swipe flags.
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistviews.ContentViewWrapper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    // Views whose wrapper said they may not be reused; they are never handed back as convertView.
    private final Set<View> notReusable = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return unwrap(getGroupViewAndReUsable(groupPosition, isExpanded, reusable(convertView), parent));
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        return unwrap(getChildViewAndReUsable(groupPosition, childPosition, isLastChild, reusable(convertView), parent));
    }

    private View reusable(View convertView) {
        return convertView != null && notReusable.contains(convertView) ? null : convertView;
    }

    private View unwrap(ContentViewWrapper wrapper) {
        View view = wrapper.getView();
        if (!wrapper.isReUsable()) {
            notReusable.add(view);
        }
        return view;
    }
}
