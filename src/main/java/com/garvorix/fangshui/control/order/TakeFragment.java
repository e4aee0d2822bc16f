/*
 * Lists pending orders for the order-management pager, paging them from OrderBo: workers get
 * jobOrderList("wait") and other users get userOrderList("wait"), chosen by UserCache.getType() on
 * every request. initData reloads page 0 and replaces orderList, and the load-more callback
 * appends the next page, with pageNum holding the index of the next page to fetch.
 * setUserVisibleHint and onActivityCreated set the isVisible and isPrepared flags that gate
 * loading. The adapter, row clicks and the right-hand row button all read the shared orderList and
 * route through openDetail.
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

/**
 * 待接单 / 已投标：订单管理第一页，列出状态为 "wait" 的订单。
 * 工人（"work"）列出自己投标、事主还未同意的接单；其他用户列出自己发布、还没有人接的订单。
 */
public class TakeFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.parent)
    private RelativeLayout parent;

    private WaitDialog waitDialog;
    /**
     * Replaced wholesale by initData and grown by load-more; the adapter reads it by position, so
     * each change is followed by notifyDataSetChanged.
     */
    private List<OrderNew> orderList = new ArrayList<OrderNew>();

    /**
     * Index of the next page to request: 0 after an empty reload, 1 after a non-empty one, then
     * one more for each appended page.
     */
    private int pageNum;
    protected boolean isVisible;
    private boolean isPrepared;

    /**
     * This can be called before the view exists; lazyLoad then returns early until
     * onActivityCreated sets isPrepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Loads only once the activity is created and the page is visible; whichever of the two calls
     * comes last triggers initData.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        PrintUtil.log("TAG", this.getClass().getName() + "->initData()");
        initData();
    }

    protected void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_order_all, container, false);
        initView();
        // A page that is not visible when its view is made still loads at once, so initData runs
        // here and again through lazyLoad once the page becomes visible.
        if (!isVisible) {
            initData();
        }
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
        // waitDialog must exist before initData runs, which onCreateView does right after
        // initView.
        waitDialog = new WaitDialog(mActivity);
        // The listener is given loadMoreCallBack, whose loadMore appends the next page.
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
     * 工人打开接单详情（"已投标" 时可以取消投标），其他用户打开订单详情。
     */
    private void openDetail(int position) {
        // Workers get the bid detail, keyed by orderId and orderDetliId; everyone else gets the
        // order detail, keyed by the order's own id. position indexes orderList directly.
        if (UserCache.getType().equals("work")) {
            Intent intent = new Intent(mActivity, JobOrderTakingActivity.class);
            intent.putExtra("orderState", "已投标");
            intent.putExtra("orderId", orderList.get(position).getOrderId());
            intent.putExtra("orderDetailId", orderList.get(position).getOrderDetliId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("orderState", "待接单");
            intent.putExtra("orderId", orderList.get(position).getId());
            startActivity(intent);
        }
    }

    /**
     * 从第 0 页重新加载。
     */
    public void initData() {
        waitDialog.show();
        NewResultCallBack callBack = new NewResultCallBack() {
            @Override
            public void onResultSuccess(int resultCode, Result result) {
                if (result.isSuccess()) {
                    // The new list replaces the old object, so the adapter and load-more read it
                    // from now on.
                    orderList = result.getListObj(OrderNew.class);
                    ListViewHelper.checkEmptyView(mActivity, orderList.size(), parent);
                    // Reset before counting: a non-empty page 0 makes the next load-more ask for
                    // page 1, while an empty one leaves 0, so load-more asks for page 0 again.
                    pageNum = 0;
                    if (orderList != null && orderList.size() > 0) {
                        pageNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The dialog and the refresh spinner are cleared on both success and error
                // results.
                waitDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        if (UserCache.getType().equals("work")) {
            OrderBo.jobOrderList("wait", 0, callBack);
        } else {
            OrderBo.userOrderList("wait", 0, callBack);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return orderList.size();
        }

        // getItem and getItemId both return the position itself; callers read orderList rather
        // than the adapter item.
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
            // Order demand is shown only to non-workers; workers' rows hide that field.
            if (UserCache.getType().equals("work")) {
                holder.orderTypeTv.setVisibility(View.GONE);
            } else {
                holder.orderTypeTv.setText("订单需求:" + orderList.get(position).getOrderDemand());
            }
            holder.address.setText(orderList.get(position).getAddress());
            // The button does the same as tapping the row; the listener is set again on each bind,
            // so a recycled row opens its current position.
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
            TextView state;
            TextView orderTypeTv;
            TextView confirmLeftTv;
            TextView confirmRightTv;

            /**
             * The state label, the button text and the hidden left button are set once per
             * inflated row, from the user type at that moment; getView does not touch them again.
             */
            public ViewHolder(View convertView) {
                projectName = (TextView) convertView.findViewById(R.id.project_name);
                address = (TextView) convertView.findViewById(R.id.address);
                time = (TextView) convertView.findViewById(R.id.time);
                state = (TextView) convertView.findViewById(R.id.state);
                orderTypeTv = (TextView) convertView.findViewById(R.id.order_type);
                confirmLeftTv = (TextView) convertView.findViewById(R.id.confirm_left);
                confirmLeftTv.setVisibility(View.GONE);
                confirmRightTv = (TextView) convertView.findViewById(R.id.confirm_right);
                if (UserCache.getType().equals("work")) {
                    state.setText("已投标");
                    confirmRightTv.setText("接单详情");
                } else {
                    state.setText("待接单");
                    confirmRightTv.setText("订单详情");
                }
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Remembers which page this request is for; if a refresh or another load changes
            // pageNum before the reply arrives, the reply is dropped. For example, with a request
            // for page 2, a refresh sets pageNum to 1, and the reply is ignored because 2 ≠ 1.
            final int requestedPage = pageNum;
            NewResultCallBack callBack = new NewResultCallBack() {
                @Override
                public void onResultSuccess(int resultCode, Result result) {
                    if (result.isSuccess()) {
                        List<OrderNew> list = result.getListObj(OrderNew.class);
                        // An empty or missing page appends nothing and leaves pageNum as it is, so
                        // the next load-more asks for the same page again.
                        if (list != null && list.size() > 0 && requestedPage == pageNum) {
                            orderList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whatever the result.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            };
            if (UserCache.getType().equals("work")) {
                OrderBo.jobOrderList("wait", pageNum, callBack);
            } else {
                OrderBo.userOrderList("wait", pageNum, callBack);
            }
        }

        // The scroll position is not used.
        @Override
        public void onScroll(int firstVisibleItem) {
        }
    };
}
