/*
 * Lists the user's past withdrawals page by page. initData requests page 0, replaces recordList
 * and sets pageNum to 1. It runs from onCreate and from pull-to-refresh, but not on resume.
 * LoadMoreListener drives loadMoreCallBack, which fetches page pageNum and appends the result only
 * if pageNum has not changed while the request was out. The adapter renders every entry of
 * recordList with a fixed label, its date and a negative amount.
 */
package com.garvorix.fangshui.control.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.WithdrawEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    private WaitDialog waitDialog;

    /**
     * Each successful initData replaces this list, and loadMore appends to it.
     */
    private List<WithdrawEntity> recordList = new ArrayList<>();
    /**
     * Next page to request. Set to 1 by a successful initData and advanced only after a
     * successful, non-empty page.
     */
    private int pageNum = 0;
    /**
     * Keeps two decimals, so an amount of 100 is shown as "-¥100.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_record, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            WithdrawEntity withdrawEntity = recordList.get(i);

            // Every row gets the same fixed label and a minus sign, whatever the record holds.
            viewHolder.nameTv.setText("提现金额");
            // Concatenating with "" turns the value into a String. The date uses TimeUtil's
            // default format rather than the getDateToStringss call used in the wallet list.
            viewHolder.time.setText(""+TimeUtil.getDateToString(withdrawEntity.getUpdateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
            viewHolder.money.setText("-¥" + df.format(withdrawEntity.getAmount()));
            return view;
        }

        class ViewHolder {
            TextView time;
            TextView nameTv;
            TextView money;

            public ViewHolder(View view) {
                nameTv = view.findViewById(R.id.name);
                    // Forces the name label of the shared item_record layout to be visible.
                    // WalletActivity finds this label but never sets it.
                    nameTv.setVisibility(View.VISIBLE);
                time = view.findViewById(R.id.time);
                money = view.findViewById(R.id.money);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initView();
        initData();
    }

    private void initView() {
        // The dialog must exist before initData, which onCreate calls right after initView.
        waitDialog = new WaitDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // A refresh always asks for the first page.
        waitDialog.show();
        UserBo.withList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    recordList = result.getListObj(WithdrawEntity.class);
                    // Page 0 is now shown, so the next load-more asks for page 1.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                // Any pull-to-refresh spinner stops once the first page returns, whether or not
                // the call succeeded.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View view) {
            // Snapshot of the page being requested. If a refresh or another load changes pageNum
            // before this response arrives, the check below discards it. For example, with pageNum
            // at 2, a refresh that resets it to 1 makes the check 2 == 1 fail, so the page is not
            // appended to the fresh list.
            final int requestedPage = pageNum;
            UserBo.withList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()) {
                        List<WithdrawEntity> list = result.getListObj(WithdrawEntity.class);
                        // If two loads ask for the same page, the first response increments
                        // pageNum, so the second fails this check and is dropped. An empty page
                        // keeps pageNum, so the same page is requested again later.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            recordList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // Hides the loading footer handed in by the listener after every response.
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int i) {

        }
    };
}
