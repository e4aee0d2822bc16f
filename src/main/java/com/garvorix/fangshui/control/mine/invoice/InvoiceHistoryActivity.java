/*
 * Shows the invoices already requested, page by page, with each row collapsible to reveal its
 * details. Loading works as in the choose list. initData fetches page 0 through
 * ProjectBo.invoiceHistory and replaces invoiceList, loadMoreCallBack appends later pages, and
 * pageNum tracks the next page to request. Unlike the choose list, loading starts once in onCreate
 * and again on pull-to-refresh, not on every resume. The adapter binds each row from invoiceList
 * and attaches a click handler that expands or collapses the row's detail section.
 */
package com.garvorix.fangshui.control.mine.invoice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class InvoiceHistoryActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;


    private WaitDialog waitDialog;
    private List<InvoiceEntity> invoiceList = new ArrayList<>();
    /**
     * Next page for loadMore. It is reset to 1 after page 0 loads and goes up by one for each
     * non-empty appended page.
     */
    private int pageNum;
    /**
     * Formats amounts with two decimals and at least one integer digit, so 8 becomes "8.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        initView();
        // Must follow initView, because initData shows waitDialog and notifies the adapter, and
        // both are set up there.
        initData();
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新
                initData();
            }
        });
        // The scroll listener triggers loadMore when the list needs more rows and passes it a
        // footer view to hide when the load is done.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Page 0 replaces invoiceList outright, so the first load and a refresh are the same call.
        ProjectBo.invoiceHistory(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result r) {
                if (r.isSuccess()) {
                    invoiceList = r.getListObj(InvoiceEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    r.printErrorMsg();
                }
                // Runs after both success and error results, so the dialog and the refresh spinner
                // always stop once a reply arrives.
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

        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int totalItemCount) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Captured so a reply can be matched against the page it asked for. If a refresh
            // resets pageNum in between (for example, page 3 is requested and then pageNum is set
            // back to 1), the reply is discarded rather than appending old rows after the fresh
            // first page.
            final int requestedPage = pageNum;
            ProjectBo.invoiceHistory(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result r) {
                    if (r.isSuccess()) {
                        List<InvoiceEntity> tempList = r.getListObj(InvoiceEntity.class);
                        // An empty page appends nothing and keeps pageNum, so the next scroll
                        // retries the same page.
                        if (tempList.size() > 0 && requestedPage == pageNum) {
                            invoiceList.addAll(tempList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        r.printErrorMsg();
                    }
                    // Hidden after every reply, whatever its outcome.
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
            // A recycled view reuses the ViewHolder stored in its tag; only a freshly inflated
            // view builds a new one.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_invoice_history, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InvoiceEntity invoice = invoiceList.get(position);
            // getState() is called on directly, so each entity needs a non-null state. A "freeze"
            // state shows an in-transit message in place of the express number; any other state
            // shows the number.
            if (invoice.getState().equals("freeze")){
                viewHolder.nickNameTv.setText("快递还在路上呢");
            }else{
                viewHolder.nickNameTv.setText("快递编号: " +invoice.getExpressNumber());
            }

            // The time field is filled from the order name.
            viewHolder.time.setText(invoice.getOrderName() + "");
            // Shows the invoice price, not the order price used on the choose list. For example,
            // 120.5 shows as "120.50 元".
            viewHolder.money.setText(df.format(invoice.getInvoicePrice()) + " 元");

            // The listener is set again on every bind, so it always acts on this view's own
            // holder. The expanded state lives only in the row view, not in the entity, so each
            // bind starts the row collapsed.
            viewHolder.contentLayout.setVisibility(View.GONE);
            // The right arrow pairs with the collapsed state and the drop-down icon with the
            // expanded one. The click handler below switches both together so they stay in step.
            viewHolder.arrow.setImageResource(R.mipmap.ic_arrow_right);
            viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility of contentLayout is the only record of whether the row is
                    // expanded, so the toggle reads it to decide which way to switch.
                    if (viewHolder.contentLayout.getVisibility() == View.GONE) {
                        viewHolder.contentLayout.setVisibility(View.VISIBLE);
                        viewHolder.arrow.setImageResource(R.mipmap.ic_drop_down_huge);
                    } else {
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        viewHolder.arrow.setImageResource(R.mipmap.ic_arrow_right);
                    }
                }
            });
            return convertView;
        }

        // Holds the six child views of one row so getView can bind without repeating findViewById.
        class ViewHolder {
            LinearLayout titleLayout;
            TextView nickNameTv;
            ImageView arrow;
            LinearLayout contentLayout;
            TextView time;
            TextView money;

            public ViewHolder(View parentView) {
                titleLayout = parentView.findViewById(R.id.title_layout);
                nickNameTv = parentView.findViewById(R.id.nickName);
                arrow = parentView.findViewById(R.id.arrow);
                contentLayout = parentView.findViewById(R.id.content_layout);
                time = parentView.findViewById(R.id.time);
                money = parentView.findViewById(R.id.money);
            }
        }
    };
}
