/*
 * Lists the user's "work" projects in a paged list with pull-to-refresh, load-more, open and
 * create actions. initData fetches page 0, replaces entityList and sets pageNum to 1. The
 * LoadMoreListener callback then requests pageNum and appends the reply, advancing pageNum only
 * for a non-empty page that no reload has overtaken. onResume and pull-to-refresh both call
 * initData. Tapping an item passes that entity as JSON to the detail screen. The back button
 * appears only if showBack was called before initView runs.
 */
package com.garvorix.fangshui.control.main.jobProject;

import android.content.Intent;
import android.graphics.Color;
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
import com.garvorix.fangshui.control.main.CreateProjectActivity;
import com.garvorix.fangshui.control.main.ProjectDetailActivity;
import com.garvorix.fangshui.entity.project.ProjectEntity;

import java.util.ArrayList;
import java.util.List;

//施工记录管理
public class JobProjectManageFragment extends GeekFragment {

    @FindViewById(id = R.id.title)
    private TextView titleIv;
    @FindViewById(id = R.id.back)
    private View backIv;

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.create)
    private TextView createTv;

    private WaitDialog waitDialog;
    /**
     * Replaced wholesale by initData and extended by loadMore, and the adapter reads it directly.
     */
    private List<ProjectEntity> entityList = new ArrayList<>();
    private String type = "work";
    /**
     * The next page to request. It is 0 until the first initData reply and then counts up from 1.
     */
    private int pageNum = 0;
    /**
     * Read only once in initView, so a showBack call after the view is built has no effect.
     */
    private boolean isShowBack = false;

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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_supervision_diary_content, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProjectEntity entity = entityList.get(position);
            viewHolder.nameTv.setText("项目名称:" + entity.getName());
            // The creation time is formatted with TimeUtil.DEFAULT_DAY_FORMAT.
            viewHolder.timeTv.setText("创建时间:" + TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView timeTv;

            public ViewHolder(View v) {
                nameTv = v.findViewById(R.id.name);
                timeTv = v.findViewById(R.id.time);
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View footerView) {
            // Captured so the reply can tell whether pageNum changed while the request was
            // running.
            final int requestedPage = pageNum;
            OrderBo.getProjectList(type, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<ProjectEntity> list = result.getListObj(ProjectEntity.class);
                        // Drops stale pages. For example, if page 3 is requested and a refresh
                        // resets pageNum to 1 before the reply, page 3 is not appended. If two
                        // load-more calls both ask for page 2, only the first reply is appended.
                        // An empty page leaves pageNum as it is, so the next scroll asks for the
                        // same page again.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after both success and failure, so the loading row
                    // never stays on screen.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int firstVisibleItem) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater, R.layout.fragment_project_manage, container, false);
        initView();
        initData();
        return v;
    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void showBack() {
        isShowBack = true;
    }


    private void initView() {
        if (isShowBack) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
        titleIv.setText("施工记录");
        waitDialog = new WaitDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 数据刷新
                initData();
            }
        });

        // The listener calls loadMoreCallBack with its footer view when scrolling reaches the end
        // of the list.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
                // Both screens receive the same type, so the detail and create screens work on
                // "work" projects.
                intent.putExtra("TYPE", type);
                // The entity is sent as a JSON string in the DATA extra rather than as an object.
                intent.putExtra("DATA", JSONUtil.toString(entityList.get(position)));
                startActivity(intent);
            }
        });
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CreateProjectActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        waitDialog.show();
        OrderBo.getProjectList(type, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(ProjectEntity.class);
                    // Set to 1 because page 0 has just been loaded, so the next load-more asks for
                    // page 1.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    // 结束刷新动画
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so returning from the create or detail screen
        // shows the current list.
        initData();
    }
}
