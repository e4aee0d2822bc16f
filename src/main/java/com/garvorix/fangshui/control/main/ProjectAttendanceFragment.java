/*
 * Shows a paged, pull-to-refresh list of projects fetched through OrderBo.getProjectList and opens
 * a detail or create screen from it. initData replaces the whole list with page 0 and sets pageNum
 * to 1, while the load-more callback appends the page numbered pageNum and then advances it. Both
 * write the shared entityList and pageNum fields, which the adapter reads on every redraw.
 * initView must run before initData because it creates the wait dialog and swipe setup that
 * initData's callback uses.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.entity.project.ProjectEntity;

import java.util.ArrayList;
import java.util.List;

public class ProjectAttendanceFragment extends GeekFragment {


    @FindViewById(id = R.id.back)
    private View backIv;

    @FindViewById(id = R.id.title)
    private TextView titleIv;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.create)
    private TextView createTv;

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private WaitDialog waitDialog;

    private List<ProjectEntity> entityList = new ArrayList<>();

    /**
     * Never reassigned in this class; it is sent as TYPE to both screens started here and as the
     * first argument of every list request.
     */
    private String type = "lord";

    /**
     * Index of the next page loadMore will request. It stays 0 until the first successful refresh,
     * which sets it to 1 because that refresh already holds page 0.
     */
    private int pageNum = 0;

    private boolean isShowBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_project_manage, container, false);
        // initView must come first, since initData shows the wait dialog created there.
        initView();
        initData();
        return view;
    }

    public void showBack() {
        isShowBack = true;
    }

    private void initView() {

        // isShowBack is read only here, so showBack has an effect only if called before
        // onCreateView; otherwise the back view gets no click listener.
        if (isShowBack) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        }

        titleIv.setText("监管记录");

        waitDialog = new WaitDialog(mActivity);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xFFFFFFFF);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent projectIntent = new Intent(mActivity, ProjectDetailActivity.class);
                projectIntent.putExtra("TYPE", type);
                // The row position indexes entityList directly, which holds because getCount
                // returns its size. The entity is passed as a JSON string that
                // ProjectDetailActivity parses back with JSONUtil.getObj.
                projectIntent.putExtra("DATA", JSONUtil.toString(entityList.get(i)));
                startActivity(projectIntent);
            }
        });

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent projectIntent = new Intent(mActivity, CreateProjectActivity.class);
                projectIntent.putExtra("TYPE", type);
                startActivity(projectIntent);
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Always asks for page 0. On success it swaps in the returned list as a new reference; the
        // adapter reads the field on each call, so notifyDataSetChanged shows the new list.
        OrderBo.getProjectList(type, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int delayId, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(ProjectEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; the click listener reads entityList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its ViewHolder stored as the tag only when
            // no old view is offered. Otherwise the cached holder is reused and both texts are
            // overwritten.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_supervision_diary_content, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProjectEntity entity = entityList.get(position);

            holder.nameTv.setText("项目名称:" + entity.getName());
            holder.timeTv.setText("创建时间:" + TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));

            return convertView;
        }

        class ViewHolder {

            TextView nameTv;
            TextView timeTv;

            public ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
            }
        }

    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int i) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Snapshot of the requested page, compared with pageNum when the response arrives.
            final int requestedPage = pageNum;
            OrderBo.getProjectList(type, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int delayId, Result result) {
                    if (result.isSuccess()) {
                        List<ProjectEntity> list = result.getListObj(ProjectEntity.class);
                        // Appends only a non-empty page, and only if pageNum has not moved since
                        // the request. For example, loadMore captures 3, then a pull-to-refresh
                        // resets pageNum to 1, so page 3 arriving later is dropped rather than
                        // appended after page 0. If two loads for page 3 overlap, the first
                        // success moves pageNum to 4 and the second is discarded.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whether or not the request succeeded or added rows.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, so returning from the detail or create screen shows the
        // current list.
        initData();
    }
}
