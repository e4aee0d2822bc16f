/*
 * Lists income records (incomeType "in") page by page, with pull-to-refresh and load-more on
 * scroll. initData fetches page 0 and replaces entityList. loadMoreCallBack fetches page pageNum
 * and appends it. The adapter renders entityList, and tapping a row opens FinancialDetailActivity3
 * with that record as JSON. loadGeneration ties each append request to the first-page load it
 * followed, so a refresh is never mixed with a stale page.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.FinancialBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FinancialEntity;

import java.util.ArrayList;
import java.util.List;

public class InFinancialFragment extends GeekFragment {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialogNoBack waitDialog;
    /**
     * Index of the next page to request. It is set to 1 when page 0 arrives and goes up by one for
     * each non-empty page that is appended.
     */
    private int pageNum;
    /**
     * Replaced wholesale by each first-page load and grown by appends. Both the adapter and the
     * click listener index into it, so it must match what was last shown.
     */
    private List<FinancialEntity> entityList = new ArrayList<>();
    /**
     * Sent with every request, so each list fetched here only asks for records of this type.
     */
    private String incomeType = "in";
    /**
     * Advanced by every first-page load, so responses to earlier append requests are ignored.
     */
    private int loadGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = setContentView(inflater,R.layout.fragment_financial_all,container,false);

        // initView comes first: it creates the wait dialog and binds the adapter, and initData and
        // its callback use both.
        initView();
        initData();

        return contentView;
    }

    private void initView(){
        waitDialog = new WaitDialogNoBack(mActivity);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, FinancialDetailActivity3.class);
                intent.putExtra("DATA",JSONUtil.toString(entityList.get(position)));
                startActivity(intent);
            }
        });
    }

    private void initData(){
        waitDialog.show();
        // Incremented before the request, so any load-more reply already in flight sees a
        // different generation and is dropped. Example: a load-more is sent at generation 2, the
        // user refreshes and the value becomes 3, and when the old reply arrives it is ignored.
        ++loadGeneration;
        FinancialBo.getList(incomeType, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // The fresh list replaces the old one instead of merging into it, so a refresh
                    // discards all appended pages and paging restarts at 1.
                    entityList = result.getListObj(FinancialEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }

                // The spinner only needs stopping when a swipe started this load. The wait dialog
                // is dismissed whether the result reports success or not.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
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
            // Rows are recycled: a row is inflated only when there is no view to reuse, and its
            // ViewHolder is kept as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_financial_list3, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FinancialEntity entity = entityList.get(position);

            // The final branch clears the icon so that a recycled row never keeps the previous
            // record's icon when the mode is unknown.
            String payment = entity.getPayMode();
            if("wechat".equals(payment)){
                viewHolder.iconIv.setImageResource(R.mipmap.ic_wechat_icon);
            }else if("apliay".equals(payment)){
                viewHolder.iconIv.setImageResource(R.mipmap.ic_alipay_icon);
            }else if("other".equals(payment)){
                viewHolder.iconIv.setImageResource(R.mipmap.ic_balance);
            }else{
                viewHolder.iconIv.setImageDrawable(null);
            }

            viewHolder.nameTv.setText(entity.getTargetName());
            viewHolder.mobileTv.setText(entity.getTargetMobile());

            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
            // Same sign rule as the detail screen: only "in" gets a plus sign and the first
            // colour, and everything else gets a minus sign.
            if("in".equals(entity.getIncomeType())){
                viewHolder.priceTv.setTextColor(Color.parseColor("#15f214"));
                viewHolder.priceTv.setText("+" + entity.getPrice());
            }else{
                viewHolder.priceTv.setTextColor(Color.parseColor("#ff0c0b"));
                viewHolder.priceTv.setText("-" + entity.getPrice());
            }

            return convertView;
        }

        // Holds the five child views of one row, so rebinding a recycled row needs no layout
        // lookups.
        class ViewHolder {
            ImageView iconIv;//图标
            TextView nameTv;//账户名
            TextView mobileTv;//账户号

            TextView timeTv;//记账日期
            TextView priceTv;//价格
            public ViewHolder(View view) {
                iconIv = view.findViewById(R.id.icon);
                nameTv = view.findViewById(R.id.name);
                mobileTv = view.findViewById(R.id.mobile);
                timeTv = view.findViewById(R.id.time);
                priceTv = view.findViewById(R.id.price);
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Records the generation when the request is sent. A refresh started before the reply
            // arrives changes loadGeneration and voids this page.
            final int generation = loadGeneration;
            FinancialBo.getList(incomeType, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (generation != loadGeneration) {
                        // A first-page load has started since this request; its page is dropped.
                    } else if (result.isSuccess()) {
                        List<FinancialEntity> entities = result.getListObj(FinancialEntity.class);
                        // An empty page leaves pageNum unchanged, so the next load-more asks for
                        // the same page again.
                        if (entities.size() > 0) {
                            entityList.addAll(entities);
                            ++pageNum;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden in every case, including a dropped or failed page.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void onScroll(int scrollY) {

        }
    };
}
