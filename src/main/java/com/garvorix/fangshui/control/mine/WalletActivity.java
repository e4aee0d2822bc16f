/*
 * Shows the user's wallet: the current balance and a paged list of income and expense records,
 * with links to the withdrawal form and to an explanation screen. initData sends two requests back
 * to back, one for the balance and one for record page 0. It runs from onCreate, from every
 * onResume and from pull-to-refresh. Scrolling the list makes LoadMoreListener call
 * loadMoreCallBack, which requests page pageNum and appends it to businessRecordList, the list the
 * adapter renders. A refresh swaps in a new list object, and loadMore compares list identity so
 * that it does not append a page meant for the list that was replaced.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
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
import com.garvorix.fangshui.control.main.ExplainActivity;
import com.garvorix.fangshui.entity.Balance;
import com.garvorix.fangshui.entity.BusinessRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.balance)
    private TextView balanceTv;
    @FindViewById(id = R.id.withdraw)
    private TextView withdrawTv;
    @FindViewById(id = R.id.explain)
    private TextView explainTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    private WaitDialog waitDialog;

    /**
     * Each successful initData replaces this with a new list object rather than clearing it. The
     * adapter and loadMore read whichever object the field holds at that moment, and loadMore
     * relies on the object changing to detect a refresh.
     */
    private List<BusinessRecord> businessRecordList = new ArrayList<>();
    /**
     * Next page to request. Set to 1 by a successful initData and advanced only after a successful,
     * non-empty page.
     */
    private int pageNum = 0;
    /**
     * The pattern always keeps two decimals and at least one integer digit: 12.5 becomes "12.50"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Renders businessRecordList. getItem and getItemId both return the position, not the record.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return businessRecordList.size();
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
            // A row is inflated only when the ListView has no recycled view to reuse. Recycled
            // rows carry their ViewHolder in the tag set below.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_record, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Any income type other than "out" is shown as income. With amount 12.5 and type
            // "out", the row reads "- ¥ 12.50". The name label is left as the layout has it.
            if (!businessRecordList.get(i).getIncomeType().equals("out")){
                viewHolder.moneyTv.setText("+ ¥ " + df.format(businessRecordList.get(i).getAmount()));
            }else {
                viewHolder.moneyTv.setText("- ¥ " + df.format(businessRecordList.get(i).getAmount()));

            }
            viewHolder.timeTv.setText(  TimeUtil.getDateToStringss(businessRecordList.get(i).getUpdateTime()));

            return view;
        }

        class ViewHolder {
            TextView timeTv;
            TextView nameTv;
            TextView moneyTv;

            public ViewHolder(View view) {
                timeTv = view.findViewById(R.id.time);
                nameTv = view.findViewById(R.id.name);
                moneyTv = view.findViewById(R.id.money);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
        initData();
    }

    /**
     * Both requests share one wait dialog. Each callback dismisses it on its own, whether or not
     * its call succeeded.
     */
    private void initData() {
        waitDialog.show();
        UserBo.fundAccount(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    Balance balance = result.getObj(Balance.class);
                    // The balance is concatenated as returned, without the two-decimal format used
                    // for the rows.
                    balanceTv.setText("¥" + balance.getBalance());
                } else {
                    result.printErrorMsg();
                }
                // Only the balance response ends the pull-to-refresh spinner, so the spinner can
                // stop before the record list has reloaded.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
        waitDialog.show();
        UserBo.userPayRecrd(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list instead of appending to it and restarts paging: page 0 has
                    // just been fetched, so the next load-more asks for page 1.
                    businessRecordList = result.getListObj(BusinessRecord.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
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
        // Scroll events go to LoadMoreListener, which calls back into loadMoreCallBack below.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        // The dialog is created here, so initView must run before initData, which shows it at
        // once.
        waitDialog = new WaitDialog(mActivity);
        withdrawTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, WithdrawActivity.class));
            }
        });
        explainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExplainActivity.class);
                // ExplainActivity receives its heading through the "title" extra.
                intent.putExtra("title", "提现说明");
                startActivity(intent);
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View view) {
            // Remembers which list object this request belongs to. If a refresh replaces
            // businessRecordList before the response arrives, the identity check below drops the
            // stale page instead of appending it to the fresh list.
            final List<BusinessRecord> targetList = businessRecordList;
            UserBo.userPayRecrd(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()) {
                        List    List = result.getListObj(BusinessRecord.class);
                        // An empty page leaves pageNum unchanged, so the next load asks for the
                        // same page again. A failed call also leaves it unchanged.
                        if (List.size() > 0 && targetList == businessRecordList) {
                            businessRecordList.addAll(List);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The loading footer handed in by the listener is hidden after every response,
                    // whether it succeeded or failed.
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

    /**
     * Reloads the balance and the first page each time the screen returns to the foreground, for
     * example after WithdrawActivity. On first launch this follows the initData call in onCreate,
     * so both requests are sent twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
