/*
 * Lists the orders that can be invoiced, page by page, and opens the invoice form for a tapped
 * order. initData fetches page 0 and replaces invoiceList, and loadMoreCallBack appends later
 * pages. Both share invoiceList and pageNum. The adapter reads invoiceList on every call, so a
 * replaced list shows as soon as notifyDataSetChanged runs. Loading happens on each onResume and
 * on pull-to-refresh, so the list is rebuilt whenever the screen returns, for example after the
 * form closes. The history label opens InvoiceHistoryActivity.
 */
package com.garvorix.fangshui.control.mine.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.InvoiceEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceChooseActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.history)
    private TextView historyTv;


    private WaitDialog waitDialog;
    private List<InvoiceEntity> invoiceList = new ArrayList<>();
    /**
     * Next page that loadMore will request. initData sets it to 1 once page 0 arrives, and each
     * non-empty appended page adds one.
     */
    private int pageNum;
    private DecimalFormat df;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_choose);

        initView();
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        // Always gives at least one integer digit and exactly two decimals, so 12.5 shows as
        // "12.50" and 0 as "0.00".
        df = new DecimalFormat("######0.00");

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新
                initData();
            }
        });
        // LoadMoreListener watches scrolling and calls loadMoreCallBack.loadMore, passing a footer
        // view, when the list needs more rows.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        historyTv.setOnClickListener(click);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MakeInvoiceActivity reads these extras with getDoubleExtra and getIntExtra, so
                // the price must be stored as a double and the id as an int; otherwise the form
                // falls back to 0.0 and -1.
                Intent intent = new Intent(mActivity, MakeInvoiceActivity.class);
                intent.putExtra("money", invoiceList.get(position).getOrderPrice());
                intent.putExtra("orderId", invoiceList.get(position).getOrderId());
                startActivity(intent);
            }
        });

    }

    /**
     * Always asks for page 0 and replaces the whole list instead of appending, so one call serves
     * as both the first load and a refresh.
     */
    private void initData() {
        waitDialog.show();
        ProjectBo.invoiceList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result r) {
                if (r.isSuccess()) {
                    invoiceList = r.getListObj(InvoiceEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    r.printErrorMsg();
                }
                // Closing the dialog and stopping the refresh spinner run after both success and
                // error results, so neither is left showing once a reply arrives.
                waitDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == historyTv) {
                startActivity(new Intent(mActivity, InvoiceHistoryActivity.class));
            }

        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int totalItemCount) {

        }

        @Override
        public void loadMore(final View footerView) {
            // The page number is captured when the request is sent. If a refresh resets pageNum
            // before the reply arrives, requestedPage no longer matches and the reply is dropped.
            // Example: loadMore sends page 2, a refresh then sets pageNum to 1, and the page-2
            // reply is ignored.
            final int requestedPage = pageNum;
            ProjectBo.invoiceList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result r) {
                    if (r.isSuccess()) {
                        List<InvoiceEntity> tempList = r.getListObj(InvoiceEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll asks for the
                        // same page again.
                        if (tempList.size() > 0 && requestedPage == pageNum) {
                            invoiceList.addAll(tempList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        r.printErrorMsg();
                    }
                    // The footer is hidden after every reply, including empty and failed ones.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return invoiceList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A new row view is inflated only when the list has none to reuse. Its ViewHolder
                // is kept in the view's tag, so later binds skip the lookups.
                convertView = mInflater.inflate(R.layout.item_invoice_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InvoiceEntity invoice = invoiceList.get(position);
            viewHolder.nickNameTv.setText(invoice.getOrderName() + "");
            // Uses the same two-decimal format, so an order price of 99.9 shows as "99.90  元".
            String price = df.format(invoice.getOrderPrice());
            viewHolder.moneyTv.setText(price + "  元");
            return convertView;
        }

        class ViewHolder {
            TextView nickNameTv;
            TextView moneyTv;

            public ViewHolder(View parentView) {
                nickNameTv = parentView.findViewById(R.id.nickName);
                moneyTv = parentView.findViewById(R.id.money);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list on first display and again each
        // time the activity comes back to the front.
        initData();

    }
}
