/*
 * Lists headline notices from MainBo.topList in a pull-to-refresh list with paging, and opens a
 * detail screen for a tapped item. initData loads page 0, replaces the rows and sets pageNum to 1.
 * loadMoreData requests pageNum and appends the result on success. Both are driven by the
 * SmartRefreshLayout listeners, and the shared pageNum decides which page the next load-more asks
 * for.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.NoticeEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopListActivity extends BaseActivity {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private BaseQuickAdapter<NoticeEntity, BaseViewHolder> adapter;
    private List<NoticeEntity> list = new ArrayList<>();
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_list);
        initView();
        initData();
    }

    private void initView() {
        // The status bar color and light mode are set only from API 21 up.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Each row shows the title, the content and the creation time formatted as a day.
        adapter = new BaseQuickAdapter<NoticeEntity, BaseViewHolder>(R.layout.item_message_list, list) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeEntity item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getContent());
                helper.setText(R.id.date, TimeUtil.getDateToString(item.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, MessageDetailTwoActivity.class);
                // The field is reached through TopListActivity.this because the callback's own
                // adapter parameter hides it. The cast needs NoticeEntity to be Serializable.
                intent.putExtra("DATA", (Serializable) TopListActivity.this.adapter.getData().get(position));
                intent.putExtra("title", "头条详情");
                mActivity.startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down refresh reloads from page 0, so the paging reached so far starts
                // over.
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * 查询列表数据
     */
    private void initData() {
        MainBo.topList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if(result.isSuccess()){
                    List<NoticeEntity> list = result.getListObj(NoticeEntity.class);
                    adapter.setNewData(list);
                    // pageNum is set only on success, so a failed request keeps the old rows and
                    // their next page.
                    pageNum = 1;
                }
                // initData also runs from onCreate with no refresh in progress, so the refresh
                // indicator is finished only when one is active.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadMoreData() {
        // The page is captured so that a late reply can be matched against the pageNum it was
        // asked for.
        final int requestedPage = pageNum;
        MainBo.topList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                // A reply is dropped when pageNum moved meanwhile. For example, with pageNum 3,
                // two load-mores both request page 3. The first success raises pageNum to 4, so
                // the second reply (requested 3) is ignored. A refresh finishing in between resets
                // pageNum to 1, with the same effect.
                if(result.isSuccess() && requestedPage == pageNum){
                    List<NoticeEntity> list = result.getListObj(NoticeEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
                // The load-more indicator is ended whether or not rows were added.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

}
