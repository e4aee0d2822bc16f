/*
 * Shows a paged, pull-to-refresh list of download records for the id passed in the "ID" extra,
 * with the "DATA" extra shown as a header. Page 0 is requested on start and on every refresh, and
 * its result replaces the whole list. Scrolling to the end asks for pageNum, and a non-empty reply
 * is appended. pageNum and entityList are shared by both paths and by the adapter, which always
 * reads the current list.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.FileDownEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class TenderFileListActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.file_name)
    private TextView fileNameTv;

    /**
     * Taken from the ID extra and sent with every page request, first page and later pages alike.
     */
    private String tenderRecordId;

    /**
     * Replaced wholesale on refresh and appended to on load-more. The adapter reads this field on
     * each call, so a replacement list is picked up after notifyDataSetChanged.
     */
    private List<FileDownEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request. It is 0 before the first load and set to 1 once page 0
     * arrives.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_file_tender);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        String fileName = getIntent().getStringExtra("DATA");
        fileNameTv.setText(fileName);

        tenderRecordId = getIntent().getStringExtra("ID");
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // Field initialisers run before onCreate, so loadMoreCallBack and adapter are already set
        // when passed here.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // Always asks for page 0. On failure the old list and pageNum are kept.
        MainBo.getTenderDownList(tenderRecordId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(FileDownEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }

                // Stops the spinner after either outcome. The first load is not started by a
                // swipe, so the check skips it then.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Captures the page number at send time so a late reply can be recognised. For
            // example, a load-more for page 2 goes out and the user refreshes, setting pageNum
            // back to 1. The page-2 reply then sees 2 != 1 and is dropped instead of being
            // appended after the new first page.
            final int requestedPage = pageNum;
            MainBo.getTenderDownList(tenderRecordId, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        final List<FileDownEntity> list = result.getListObj(FileDownEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the end
                        // asks for the same page again.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after success, failure or an empty page; the null check
                    // covers a listener that passes no footer.
                    if (null != footerView) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int pos) {

        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity; getView reads entityList directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. A recycled row reuses the
            // holder stored in its tag, which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_file_down_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setPosition(position);
            FileDownEntity entity = entityList.get(position);
            String avatar = entity.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                holder.avatarIv.setImageResource(R.mipmap.ic_launcher_round);
            } else {
                GeekBitmap.display(mActivity, holder.avatarIv, avatar);
            }
            holder.nameTv.setText(entity.getNickName());
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            // Prefixes a fixed label to the creation time formatted with
            // TimeUtil.DEFAULT_DATE_FORMAT.
            holder.dateTv.setText("下载日期" +  TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT));
            return convertView;
        }

        // Holds the four child views of one row; it is built once per inflated row and kept as
        // that row's tag.
        class ViewHolder {
            private int position;

            private CircleImageView avatarIv;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView dateTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View itemView) {
                avatarIv = (CircleImageView) itemView.findViewById(R.id.avatar);
                nameTv = (TextView) itemView.findViewById(R.id.name);
                mobileTv = (TextView) itemView.findViewById(R.id.mobile);
                dateTv = (TextView) itemView.findViewById(R.id.date);
            }

        }
    };


}
