/*
 * Shows one project, received as JSON from the list screen, with a paged, pull-to-refresh list of
 * its entries fetched through OrderBo.getProjectDetailList by the project's id. initView reads the
 * TYPE and DATA extras and sets up the header, dialogs and list. initData runs from onResume; it
 * replaces the entries with page 0 and sets pageNum to 1, and the load-more callback appends later
 * pages. Each row shows the entry's text, its time and a strip of thumbnails that open a picture
 * dialog at the tapped image.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.ProjectDetailEntity;
import com.garvorix.fangshui.entity.project.ProjectEntity;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.time)
    private TextView timeTv;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.create)
    private TextView createTv;

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private WaitDialog waitDialog;

    /**
     * Project id taken from DATA; every page request is scoped by it.
     */
    private String superviseId;

    private ViewpagerDialog viewpagerDialog;

    private List<ProjectDetailEntity> entityList = new ArrayList<>();

    /**
     * Used here only to pick the title: "lord" gives one title, and any other value, including a
     * missing extra, gives the other.
     */
    private String type = "";

    private int pageNum = 0;

    private ProjectEntity projectEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_project);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is done here rather than in onCreate, so entries are fetched on first show and
        // again after returning from the create screen. onCreate has already run initView, which
        // set superviseId and waitDialog.
        initData();
    }

    private void initView() {
        type = getIntent().getStringExtra("TYPE");
        if ("lord".equals(type)) {
            titleTv.setText("监管记录");
        } else {
            titleTv.setText("施工记录");
        }
        String data = getIntent().getStringExtra("DATA");
        // Expects the JSON that ProjectAttendanceFragment writes from a ProjectEntity. superviseId
        // and the header come from it before any request is made.
        projectEntity = JSONUtil.getObj(data, ProjectEntity.class);
        superviseId = projectEntity.getId();
        nameTv.setText("项目名称:" + projectEntity.getName());
        timeTv.setText("创建时间:" + TimeUtil.getDateToString(projectEntity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));

        waitDialog = new WaitDialog(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);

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

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIntent returns the Intent that started this activity, and setClass changes
                // that same object in place. Its TYPE and DATA extras therefore reach
                // CreateProjectDetailActivity unchanged.
                Intent diaryDetailIntent = getIntent();
                diaryDetailIntent.setClass(mActivity, CreateProjectDetailActivity.class);
                startActivity(diaryDetailIntent);
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Always page 0. Success swaps the list reference, which the adapter reads on each call.
        // Failure keeps the old entries, but the spinner and dialog are still closed.
        OrderBo.getProjectDetailList(superviseId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int delayId, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(ProjectDetailEntity.class);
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_detail_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProjectDetailEntity entity = entityList.get(position);

            holder.nameTv.setText(entity.getContent());
            // Rows use DEFAULT_DATE_FORMAT, while the header uses DEFAULT_DAY_FORMAT.
            holder.timeTv.setText("创建时间:" + TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
            // ArrayUtil.strToList splits the pic string into image paths, and each path becomes
            // one thumbnail.
            final List<String> picList = ArrayUtil.strToList(entity.getPic());

            // A recycled row still holds the previous entry's thumbnails. Clearing first stops
            // images from piling up or showing under the wrong entry.
            holder.picLayout.removeAllViews();
            for (int i = 0; i < picList.size(); i++) {
                String path = picList.get(i);
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageView, path);
                // Each thumbnail is a fixed square of 80, converted by Window.toPx; CENTER_CROP
                // fills it by cropping.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
                imageView.setLayoutParams(params);
                // The loop index is copied into a final local so each listener opens the dialog at
                // its own image. For example, tapping the third thumbnail passes index 2 along
                // with the whole picList.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewpagerDialog.setPictureList(picList, finalI);
                        viewpagerDialog.show();
                    }
                });
                holder.picLayout.addView(imageView);
            }

            return convertView;
        }

        class ViewHolder {

            TextView nameTv;
            TextView timeTv;
            private LinearLayout picLayout;

            public ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
                picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
            }
        }

    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void onScroll(int i) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Snapshot of the requested page, checked against pageNum when the response arrives.
            final int requestedPage = pageNum;
            OrderBo.getProjectDetailList(superviseId, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int delayId, Result result) {
                    if (result.isSuccess()) {
                        List<ProjectDetailEntity> list = result.getListObj(ProjectDetailEntity.class);
                        // Appends only a non-empty page whose request still matches pageNum. For
                        // example, loadMore captures 2, then a pull-to-refresh resets pageNum to
                        // 1, so page 2 arriving afterwards is dropped. An empty page leaves
                        // pageNum unchanged.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden on success and failure alike.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }

                }
            });
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
