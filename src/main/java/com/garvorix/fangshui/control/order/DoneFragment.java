/*
 * Lists the user's completed orders in a ListView that supports pull-to-refresh and paged loading.
 * Each branch reads UserCache.getType(). The value "work" selects job orders from
 * OrderBo.jobOrderList, hides the order-type and evaluate views, and opens JobOrderTakingActivity.
 * Any other value selects user orders from OrderBo.userOrderList and opens OrderDetailActivity,
 * with an evaluate button shown on every row. initData replaces orderList and resets pageNum, and
 * the load-more callback appends later pages and advances pageNum. The adapter and click handlers
 * all read the shared orderList by position. Loads start from onCreateView, from lazyLoad once
 * both isPrepared and isVisible are true, and from a swipe refresh.
 */
package com.garvorix.fangshui.control.order;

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
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.OrderNew;
import com.garvorix.fangshui.view.ListViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DoneFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.parent)
    private RelativeLayout parent;

    /**
     * initData replaces this list and the load-more callback appends to it. notifyDataSetChanged
     * follows each change so that ListView positions match list indexes.
     */
    private List<OrderNew> orderList = new ArrayList<OrderNew>();

    /**
     * Index of the next page to request. It is 0 when nothing is loaded, and one more than the
     * last page appended otherwise.
     */
    private int pageNum;
    private WaitDialog waitDialog;
    /**
     * Mirrors the latest visibility hint. lazyLoad loads only when this and isPrepared are both
     * true.
     */
    protected boolean isVisible;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so it matches the isVisibleToUser argument.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has run initView, so waitDialog, the adapter and the refresh
        // layout that initData uses all exist.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // For example, a fragment created off-screen loads once from onCreateView. Each later
        // setUserVisibleHint(true) passes this check and reloads page 0, which discards any pages
        // appended so far.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = setContentView(inflater, R.layout.fragment_order_all, container, false);
        initView();
        // This load runs on view creation unless the fragment is visible, in which case
        // onActivityCreated's lazyLoad performs it.
        if (!isVisible) {
            initData();
        }
        return contentView;
    }

    public void initData() {
        // A full load always restarts at page 0. Afterwards pageNum holds the next page to fetch.
        // getType must return a non-null value, since equals is called on it. "work" selects the
        // job-order endpoint.
        if (UserCache.getType().equals("work")) {
            // The callback dismisses the wait dialog on both success and failure.
            waitDialog.show();
            OrderBo.jobOrderList("complete", 0,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int requestCode, Result rs) {
                            if (rs.isSuccess()) {
                                // The whole list is replaced, so pages appended earlier are
                                // dropped.
                                orderList = rs.getListObj(OrderNew.class);
                                ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                                // For example, a first page of 10 orders leaves pageNum at 1, so
                                // the next load-more asks for page 1. An empty result leaves it at
                                // 0, so load-more asks for page 0 again.
                                pageNum = 0;
                                if (orderList != null && orderList.size() > 0) {
                                    pageNum++;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                rs.printErrorMsg();
                            }
                            waitDialog.dismiss();
                            // This clears the spinner when the load was started by a swipe. A load
                            // started any other way skips it.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } else {
            waitDialog.show();
            // User orders are requested with the status "finish" here, while job orders above use
            // "complete".
            OrderBo.userOrderList("finish", 0,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int requestCode, Result rs) {
                            if (rs.isSuccess()) {
                                orderList = rs.getListObj(OrderNew.class);
                                ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                                pageNum = 0;
                                if (orderList != null && orderList.size() > 0) {
                                    pageNum++;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                rs.printErrorMsg();
                            }
                            waitDialog.dismiss();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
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

        // LoadMoreListener is installed as the list's scroll listener and is given
        // loadMoreCallBack. That callback hides the footer view it receives once each page
        // response arrives.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater,
                loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Job orders are opened by getOrderId plus getOrderDetliId. User orders are opened
                // by getId. Both receive the same "orderState" extra.
                if (UserCache.getType().equals("work")) {
                    Intent intent = new Intent(mActivity, JobOrderTakingActivity.class);
                    intent.putExtra("orderState", "已完成");
                    intent.putExtra("orderId", orderList.get(position).getOrderId());
                    intent.putExtra("orderDetailId", orderList.get(position).getOrderDetliId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderState", "已完成");
                    intent.putExtra("orderId", orderList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The row count follows orderList.size(). Rows are recycled through a ViewHolder kept in each
     * view's tag, so every per-row field must be set again on each bind.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return orderList.size();
        }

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
            ViewHolder viewHolder = null;
            // A new row is inflated with no parent and gets its holder. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.projectName.setText("项目名称：" + orderList.get(position).getProjectName());
            viewHolder.time.setText(TimeUtil.getDateToStringss(orderList.get(position).getCreateTime()));
            // The type is checked on every bind. Job-order rows hide the order-type text, and
            // other rows show the order demand.
            if (UserCache.getType().equals("work")) {
                viewHolder.orderTypeTv.setVisibility(View.GONE);
            } else {
                viewHolder.orderTypeTv.setText("订单需求:"
                        + orderList.get(position).getOrderDemand());
            }
            viewHolder.address.setText(orderList.get(position).getAddress());

            // getIsEval is compared with "n" using equals, so it has to be non-null for user
            // orders. "n" shows "评价" and opens NewEvaluationActivity; any other value shows "已评价"
            // and only shows a toast.
            if (UserCache.getType().equals("work")) {
                viewHolder.confirmRightTv.setVisibility(View.GONE);
            } else {
                viewHolder.confirmRightTv.setVisibility(View.VISIBLE);
                if (orderList.get(position).getIsEval().equals("n")) {
                    viewHolder.confirmRightTv.setText("评价");
                } else {
                    viewHolder.confirmRightTv.setText("已评价");
                }
                // The listener is set again on every bind so that it captures this position rather
                // than the position a recycled row was first bound to.
                viewHolder.confirmRightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderList.get(position).getIsEval().equals("n")) {
                            Intent intent = new Intent(mActivity, NewEvaluationActivity.class);
                            intent.putExtra("orderId", orderList.get(position).getId());
                            startActivity(intent);
                        } else {
                            PrintUtil.toastMakeText("已评价，不能再次评价");
                        }
                    }
                });
            }

            // The left button uses the same routing and extras as a click on the row itself.
            viewHolder.confirmLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getType().equals("work")) {
                        Intent intent = new Intent(mActivity, JobOrderTakingActivity.class);
                        intent.putExtra("orderState", "已完成");
                        intent.putExtra("orderId", orderList.get(position).getOrderId());
                        intent.putExtra("orderDetailId", orderList.get(position).getOrderDetliId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        intent.putExtra("orderState", "已完成");
                        intent.putExtra("orderId", orderList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        // The texts that never change from row to row are set once, when the holder is created.
        // These are the state label, the default evaluate label, and the left label chosen by user
        // type. Per-order texts are set in getView.
        class ViewHolder {
            TextView projectName;
            TextView address;
            TextView time;
            TextView state;
            TextView confirmLeftTv;
            TextView confirmRightTv;
            TextView orderTypeTv;
            TextView workTime;
            TextView buttonTv;

            public ViewHolder(View view) {
                projectName = (TextView) view.findViewById(R.id.project_name);
                address = (TextView) view.findViewById(R.id.address);
                time = (TextView) view.findViewById(R.id.time);
                state = (TextView) view.findViewById(R.id.state);
                state.setText("已完成");
                confirmLeftTv = (TextView) view.findViewById(R.id.confirm_left);
                confirmRightTv = (TextView) view.findViewById(R.id.confirm_right);
                confirmRightTv.setText("评价");

                if (UserCache.getType().equals("work")) {
                    confirmLeftTv.setText("接单详情");
                } else {
                    confirmLeftTv.setText("订单详情");
                }
                orderTypeTv = (TextView) view.findViewById(R.id.order_type);
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // The page number is captured when the request is made, so the response can be checked
            // against the current pageNum when it arrives.
            final int requestedPage = pageNum;
            if (UserCache.getType().equals("work")) {
                OrderBo.jobOrderList("complete", pageNum,
                        new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result rs) {
                                if (rs.isSuccess()) {
                                    List<OrderNew> mList = rs.getListObj(OrderNew.class);
                                    // A page is appended only if pageNum has not moved since the
                                    // request. For example, a request for page 2 whose response
                                    // arrives after a refresh has set pageNum to 1 is discarded.
                                    // An empty page leaves pageNum unchanged, so the next scroll
                                    // asks for the same page again.
                                    if (mList != null && mList.size() > 0 && requestedPage == pageNum) {
                                        orderList.addAll(mList);
                                        pageNum++;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    rs.printErrorMsg();
                                }
                                // The footer is hidden on both success and failure, after any rows
                                // have been appended.
                                if (footerView != null) {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                        });
            } else {
                OrderBo.userOrderList("complete", pageNum,
                        new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result rs) {
                                if (rs.isSuccess()) {
                                    List<OrderNew> mList = rs.getListObj(OrderNew.class);
                                    if (mList != null && mList.size() > 0 && requestedPage == pageNum) {
                                        orderList.addAll(mList);
                                        pageNum++;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    rs.printErrorMsg();
                                }
                                if (footerView != null) {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }

        @Override
        public void onScroll(int i) {

        }
    };
}
