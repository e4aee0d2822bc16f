/*
 * Shows a paged list of recommendation records of type "one" for the chosen city, with
 * pull-to-refresh and load-more handled by the SmartRefreshLayout. initData requests page 0 and
 * replaces entityList, and loadMoreData requests pageNum and appends to the list. The adapter
 * reads the shared list on each call, so both paths finish with notifyDataSetChanged. Loading
 * starts from onCreateView, onResume, a pull and setCityName, and initData does nothing while the
 * fragment is not added. Each row's detail view opens RecommendDetailActivity with the record's
 * id.
 */
package com.garvorix.fangshui.control.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class MyRecommendFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;


    private WaitDialogNoBack waitDialog;
    /**
     * The adapter reads this field on every call, so initData may replace the list instead of
     * clearing it.
     */
    private List<RecommendEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request. A successful initData sets it to 1, and each non-empty
     * page from load-more advances it by one.
     */
    private int pageNum;
    /**
     * Type filter sent with every request from this fragment.
     */
    private String type = "one";
    /**
     * City filter; it stays 0 until setCityName sets it.
     */
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_recommend_mine, container, false);
        initView();
        // onResume follows when the fragment first appears, so page 0 is requested twice. Each
        // reply replaces the list, so the list shown comes from whichever reply arrives last.
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    private void initData() {
        // Returns before showing the dialog or sending a request while the fragment is not
        // attached, for example when setCityName is called before attach or after detach.
        if (!isAdded()) {
            return;
        }
        waitDialog.show();
        // Page 0 starts the list again; its result replaces rather than extends it.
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
                // initData also runs from onCreateView, onResume and setCityName with no pull in
                // progress, so the header is finished only when a pull started it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                // Dismissed on both branches, so the dialog shown at the start closes once any
                // reply arrives.
                waitDialog.dismiss();
            }
        });
    }

    private void loadMoreData() {
        // Snapshot of the page requested. If a refresh reply resets pageNum before this reply, the
        // two differ and the page is dropped. For example, asking for page 2 and then having a
        // refresh set pageNum to 1 gives 2 != 1, so nothing is appended.
        final int requestedPage = pageNum;
        SelectBo.getRecommendList(cityId, type, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<RecommendEntity> list = result.getListObj(RecommendEntity.class);
                    // An empty page leaves pageNum as it was, so the next load-more retries the
                    // same page.
                    if (list.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // Runs after every reply, success or failure, so the load-more footer closes
                // either way.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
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

            // Recycled rows keep the holder of an earlier position; updating it keeps the detail
            // click pointing at the record now on screen.
            viewHolder.setPosition(position);


            RecommendEntity entity =entityList.get(position);
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
            viewHolder.orderNoTv.setText(entity.getRecordNo());
            viewHolder.cityTv.setText(entity.getCityName());

            return convertView;
        }


        // Caches one row's views. Its click listener is attached once, when the row is inflated,
        // and reads position when clicked. A row made for position 1 and rebound to position 7
        // therefore opens record 7.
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
     * Stores the city filter and reloads page 0. While the fragment is not added, initData returns
     * at once, and the stored cityId is used by the next load from onCreateView or onResume.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }
}
