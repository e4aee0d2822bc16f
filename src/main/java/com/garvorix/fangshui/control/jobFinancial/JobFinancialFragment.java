/*
 * Shows a paged, pull-to-refresh list of worker orders fetched with ProjectBo.orderWokrkerList.
 * initData reloads page 0 and replaces orderList, while the scroll-driven load-more callback
 * appends the next page. pageNum tracks the next page to request, and loadGeneration lets a reload
 * cancel appends still in flight. The inline adapter reads orderList on each call, so replacing
 * the list and calling notifyDataSetChanged is enough to redraw. A tap on a row or on its
 * confirm_right button opens that order's detail screen.
 */
package com.garvorix.fangshui.control.jobFinancial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.OrderNew;
import com.garvorix.fangshui.view.ListViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 工头收支：列出工人的订单（ProjectBo.orderWokrkerList），点一行打开该订单的收支明细
 * JobFinancialDetailActivity（extra "orderId"）。
 */
public class JobFinancialFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.parent)
    private RelativeLayout parent;

    private WaitDialog waitDialog;
    /**
     * Replaced, not cleared, by each successful first-page load; it is never null, because a null
     * reply becomes an empty list.
     */
    private List<OrderNew> orderList = new ArrayList<>();
    /**
     * Next page to request: 1 after a non-empty first page, 0 after an empty one, plus one per
     * non-empty appended page. Example: 10 rows, then 10 more, leaves it at 2.
     */
    private int pageNum;
    /**
     * Advanced by every first-page load, so responses to earlier append requests are ignored.
     */
    private int loadGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_order_all, container, false);
        // initView must run first, because it creates waitDialog and wires up the list that
        // initData uses.
        initView();
        initData();
        return view;
    }

    private void initView() {
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        waitDialog = new WaitDialog(mActivity);
        // LoadMoreListener drives loadMoreCallBack from the list's scroll events.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
    }

    /**
     * Reads orderList at tap time, so the position must refer to the list currently shown.
     */
    private void openDetail(int position) {
        Intent intent = new Intent(mActivity, JobFinancialDetailActivity.class);
        intent.putExtra("orderId", orderList.get(position).getOrderId());
        startActivity(intent);
    }

    /**
     * 从第 0 页重新加载。
     */
    public void initData() {
        // Bumped before the request goes out, so any append already in flight sees a changed value
        // when it returns.
        ++loadGeneration;
        waitDialog.show();
        ProjectBo.orderWokrkerList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int resultCode, Result result) {
                if (result.isSuccess()) {
                    orderList = result.getListObj(OrderNew.class);
                    if (orderList == null) {
                        orderList = new ArrayList<>();
                    }
                    // Called on every successful load, including one with zero rows.
                    ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                    pageNum = 0;
                    if (orderList.size() > 0) {
                        pageNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The dialog and any pull-to-refresh spinner are stopped on failure as well as on
                // success.
                waitDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return orderList.size();
        }

        // Returns the position rather than the order; rows read orderList directly.
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.projectName.setText("项目名称：" + orderList.get(position).getProjectName());
            holder.time.setText(TimeUtil.getDateToStringss(orderList.get(position).getCreateTime()));
            holder.address.setText(orderList.get(position).getAddress());
            // Rebound on every bind so that a recycled row opens the order at its new position,
            // the same as tapping the row.
            holder.confirmRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView projectName;
            TextView address;
            TextView time;
            TextView confirmRightTv;

            public ViewHolder(View convertView) {
                projectName = (TextView) convertView.findViewById(R.id.project_name);
                address = (TextView) convertView.findViewById(R.id.address);
                time = (TextView) convertView.findViewById(R.id.time);
                // The row's state, type and left button are hidden, and the right button is
                // relabelled as the entry to the income and expense details.
                convertView.findViewById(R.id.state).setVisibility(View.GONE);
                convertView.findViewById(R.id.order_type).setVisibility(View.GONE);
                convertView.findViewById(R.id.confirm_left).setVisibility(View.GONE);
                confirmRightTv = (TextView) convertView.findViewById(R.id.confirm_right);
                confirmRightTv.setText("收支明细");
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Captured before the request, so the numbers differ if initData runs before the
            // reply. Example: an append is sent at generation 2, pull-to-refresh makes it 3, and
            // the old page is not added to the fresh list.
            final int generation = loadGeneration;
            // Requests the page that pageNum names at send time.
            ProjectBo.orderWokrkerList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int resultCode, Result result) {
                    if (generation != loadGeneration) {
                        // A first-page load has started since this request; its page is dropped.
                    } else if (result.isSuccess()) {
                        List<OrderNew> list = result.getListObj(OrderNew.class);
                        // An empty or null page leaves pageNum as it is, so the next scroll asks
                        // for the same page again.
                        if (list != null && list.size() > 0) {
                            orderList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every reply, including dropped and failed ones.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int firstVisibleItem) {
        }
    };
}
