/*
 * Shows the worker finance detail of one order, identified by the "orderId" extra. Each onResume
 * calls initData, which requests page 0 from ProjectBo.orderWorkerInfo. initData replaces allList,
 * fills the header views and splits the conditions into upList (type "yes") and downList (all
 * other types). Those two lists are rendered as inflated rows in two layouts. Scrolling to the
 * list end runs loadMoreCallBack, which requests pageNum and appends the result, so the two paths
 * share pageNum and allList.
 */
package com.garvorix.fangshui.control.jobFinancial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.Money;

import java.util.ArrayList;
import java.util.List;

public class JobFinancialDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.up_title)
    private TextView upTitleTv;
    @FindViewById(id = R.id.down_title)
    private TextView downTitleTv;
    @FindViewById(id = R.id.up_layout)
    private LinearLayout upLayout;
    @FindViewById(id = R.id.down_layout)
    private LinearLayout downLayout;

    private WaitDialog waitDialog;
    /**
     * initData sets it to 0 and leaves it there; each non-empty load-more page increments it after
     * appending.
     */
    private int pageNum;
    private Money financial;
    /**
     * -1 when the extra is missing, and it is sent to the server as is.
     */
    private int orderId;
    /**
     * initData replaces this with the server's list and load-more extends it; the adapter reads it
     * directly.
     */
    private List<Money.OrderWorkerFinanceInfoFromBean> allList = new ArrayList<>();
    /**
     * Conditions whose type is "yes", rendered into upLayout.
     */
    private List<Money.ConditionBean> upList = new ArrayList<>();
    /**
     * Conditions of any other type, rendered into downLayout.
     */
    private List<Money.ConditionBean> downList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_financial_detail);
        initView();
    }

    private void initData() {
        pageNum = 0;
        waitDialog.show();
        ProjectBo.orderWorkerInfo(pageNum, orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int responseCode, Result result) {
                if (result.isSuccess()) {
                    financial = result.getObj(Money.class);
                    allList = financial.getOrderWorkerFinanceInfoFrom();
                    adapter.notifyDataSetChanged();

                    GeekBitmap.display(mActivity, headIv, financial.getProjectPrice());
                    nameTv.setText(financial.getProjectName());
                    addressTv.setText(financial.getAddress());
                    List<Money.ConditionBean> c = new ArrayList<>();
                    c = financial.getCondition();
                    // With no conditions, only the two titles are hidden; both lists and their
                    // layouts keep whatever they already hold.
                    if (c.size() > 0) {
                        // Rebuilt on every resume, so drop the entries of the previous load
                        upList.clear();
                        downList.clear();
                        // Only the exact value "yes" goes up; every other type, e.g. "no" or an
                        // empty string, goes down.
                        for (int i = 0; i < c.size(); i++) {
                            if (c.get(i).getType().equals("yes")) {
                                upList.add(c.get(i));
                            } else {
                                downList.add(c.get(i));
                            }
                        }
                        // Each call rebuilds its layout from scratch and sets its own title's
                        // visibility.
                        initUpLayout();
                        initDownLayout();
                    } else {
                        upTitleTv.setVisibility(View.GONE);
                        downTitleTv.setVisibility(View.GONE);
                    }
                } else {
                    result.printErrorMsg();
                }
                // Dismissed after both success and error results.
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        orderId = getIntent().getIntExtra("orderId", -1);
        waitDialog = new WaitDialog(mActivity);
        new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setAdapter(adapter);
    }

    /**
     * Inflates one item_condition row per upList entry, showing its name and amount, and shows the
     * title only when there is at least one entry.
     */
    private void initUpLayout() {
        // Cleared first, because initData runs on every resume and would otherwise stack duplicate
        // rows.
        upLayout.removeAllViews();
        if (upList != null && upList.size() > 0) {
            int size = upList.size();
            for (int i = 0; i < size; i++) {
                View itemView = mInflater.inflate(R.layout.item_condition, null);
                TextView nameTv = (TextView) itemView.findViewById(R.id.name);
                TextView moneyTv = (TextView) itemView.findViewById(R.id.money);
                nameTv.setText(upList.get(i).getCondition());
                // The amount is shown unformatted after the yuan sign, e.g. 200 gives "¥200".
                moneyTv.setText("¥" + upList.get(i).getOrderAmount());
                upLayout.addView(itemView);
            }
            upTitleTv.setVisibility(View.VISIBLE);
        } else {
            upTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Same as initUpLayout, but for downList, downLayout and downTitleTv.
     */
    private void initDownLayout() {
        downLayout.removeAllViews();
        if (downList != null && downList.size() > 0) {
            int size = downList.size();
            for (int i = 0; i < size; i++) {
                View itemView = mInflater.inflate(R.layout.item_condition, null);
                TextView nameTv = (TextView) itemView.findViewById(R.id.name);
                TextView moneyTv = (TextView) itemView.findViewById(R.id.money);
                nameTv.setText(downList.get(i).getCondition());
                moneyTv.setText("¥" + downList.get(i).getOrderAmount());
                downLayout.addView(itemView);
            }
            downTitleTv.setVisibility(View.VISIBLE);
        } else {
            downTitleTv.setVisibility(View.GONE);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return allList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than a record.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView timeTv;
            TextView workTimeTv;
            TextView payTv;
            TextView moneyTv;

            public ViewHolder(View v) {
                timeTv = (TextView) v.findViewById(R.id.time);
                workTimeTv = (TextView) v.findViewById(R.id.work_time);
                payTv = (TextView) v.findViewById(R.id.pay);
                moneyTv = (TextView) v.findViewById(R.id.money);
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_financial_detail, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The create time is formatted by TimeUtil.getDateToStringss; the money gets a "元"
            // suffix, e.g. 35 gives "35元".
            holder.timeTv.setText(TimeUtil.getDateToStringss(allList.get(i).getCreateTime()));
            holder.workTimeTv.setText(allList.get(i).getWorkTime());
            holder.payTv.setText(allList.get(i).getUnitPrice());
            holder.moneyTv.setText(allList.get(i).getWorkMoney() + "元");

            return view;
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View listViewLoadMoreView) {
            // Asks for the current pageNum; a null, empty or failed result leaves pageNum
            // unchanged, so the next scroll to the end retries the same page.
            ProjectBo.orderWorkerInfo(pageNum, orderId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int responseCode, Result result) {

                    if(result.isSuccess()) {
                        // This local variable shadows the field, so the header keeps showing the
                        // data from initData.
                        Money financial = result.getObj(Money.class);
                        List<Money.OrderWorkerFinanceInfoFromBean> list = financial.getOrderWorkerFinanceInfoFrom();
                        if (list !=null&&list.size() > 0) {
                            allList.addAll(list);
                            pageNum ++;
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The load-more footer is hidden whatever the outcome.
                    if(listViewLoadMoreView != null)
                    {
                        listViewLoadMoreView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int i) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen refetches page 0 and resets pageNum, which replaces any
        // pages appended so far.
        initData();
    }

}
