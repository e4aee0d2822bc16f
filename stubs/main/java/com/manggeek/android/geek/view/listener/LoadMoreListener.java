// Stand-in for the geek framework's LoadMoreListener: a ListView scroll listener that adds a
// "loading" footer to the list and, when the list comes to rest at its end, shows the footer and
// asks for the next page. The caller hides the footer again when the page has arrived.
package com.manggeek.android.geek.view.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.manggeek.android.geek.utils.Window;

public class LoadMoreListener implements AbsListView.OnScrollListener {

    public interface LoadMoreCallBack {
        void loadMore(View footerView);

        void onScroll(int scrollState);
    }

    private final LoadMoreCallBack callBack;
    private final View footerView;

    public LoadMoreListener(ListView listView, LayoutInflater inflater, LoadMoreCallBack callBack) {
        this.callBack = callBack;
        this.footerView = buildFooter(inflater.getContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);
    }

    private static View buildFooter(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = Window.toPx(10);
        footer.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context);
        int size = Window.toPx(20);
        footer.addView(progress, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        callBack.onScroll(scrollState);
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            footerView.setVisibility(View.VISIBLE);
            callBack.loadMore(footerView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
