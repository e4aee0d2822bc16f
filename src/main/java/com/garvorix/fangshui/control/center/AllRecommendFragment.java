/*
 * Shows a paged list of recommendation records of type "all" for the current city, with
 * pull-to-refresh and load-more handled by the SmartRefreshLayout. initData requests page 0 and
 * replaces entityList. loadMoreData requests pageNum and appends to the list. The adapter reads
 * entityList on every call, so both paths only need notifyDataSetChanged afterwards. The list
 * reloads on every onResume and whenever setCityName changes the city, and each row's detail view
 * opens RecommendDetailActivity with that record's id.
 */
package com.garvorix.fangshui.control.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.financial.RecommendDetailActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.RecommendEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllRecommendFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter reads this field on every call, so initData can swap in a new list rather than
     * clearing this one.
     */
    private List<RecommendEntity> entityList = new ArrayList<>();
    private WaitDialogNoBack waitDialog;
    /**
     * Index of the next page to request. A successful initData sets it to 1, and each non-empty
     * page advances it by one. After the first page and two load-mores it is 3.
     */
    private int pageNum;
    /**
     * Sent as the type filter with every request from this fragment; nothing here changes it.
     */
    private String type = "all";
    /**
     * City filter sent with every request; it stays 0 until setCityName is called.
     */
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_recommend_all, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume brings the list back to page 0, so pages added by load-more
        // before leaving are replaced.
        initData();
    }

    private void initView() {
        // initData shows this dialog, so it depends on initView having run first; onResume comes
        // after onCreateView, which calls initView.
        waitDialog = new WaitDialogNoBack(mActivity);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

        listView.setAdapter(adapter);
    }

    private void loadMoreData() {
        // Snapshot of the page being asked for. If a refresh reply lands before this one, pageNum
        // no longer matches and the reply is dropped instead of being appended to fresh data. For
        // example, a request for page 3 is followed by a refresh that sets pageNum to 1; since 3
        // != 1, the page is discarded.
        final int requestedPage = pageNum;
        SelectBo.getRecommendList(cityId, type, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<RecommendEntity> list = result.getListObj(RecommendEntity.class);
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (list.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // Runs after every reply, success or failure, so the load-more footer is closed
                // either way; it is closed only while a load-more is in progress.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Page 0 is the first page; its result replaces the list rather than extending it.
        SelectBo.getRecommendList(cityId, type, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(RecommendEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // initData also runs from onResume and setCityName with no pull in progress, so
                // the refresh header is finished only when a pull started it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                // Dismissed on both the success and error branches, so the dialog shown at the
                // start closes once any reply arrives.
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recommend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled row carries a holder from an earlier position; updating it here keeps the
            // detail click pointing at the record now shown.
            viewHolder.setPosition(position);


            RecommendEntity entity = entityList.get(position);
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
            viewHolder.orderNoTv.setText(entity.getRecordNo());
            viewHolder.cityTv.setText(entity.getCityName());

            return convertView;
        }


        // Caches one row's views. The click listener is attached once, when the row is inflated,
        // and reads position at click time. For example, a row built for position 2 and later
        // rebound to position 9 opens record 9.
        class ViewHolder {
            int position;
            TextView orderNoTv;
            TextView timeTv;
            TextView cityTv;
            View detailTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View convertView) {
                orderNoTv = convertView.findViewById(R.id.order_no);
                timeTv = convertView.findViewById(R.id.time);
                cityTv = convertView.findViewById(R.id.city);
                detailTv = convertView.findViewById(R.id.detail);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecommendEntity entity = entityList.get(position);
                        Intent intent = new Intent(mActivity, RecommendDetailActivity.class);
                        intent.putExtra("ID", entity.getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };


    /**
     * Stores the new city filter and reloads from page 0 for it; only cityId is kept.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }
}
