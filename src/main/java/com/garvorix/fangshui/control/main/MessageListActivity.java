/*
 * Lists notices in a paged RecyclerView with pull-to-refresh. initData reloads page 0 on every
 * resume or pull-down and replaces the adapter's rows. loadMoreData appends the page held in
 * pageNum and advances it. Tapping a row first marks the notice read on the server and opens
 * MessageDetailTwoActivity with it only if that call succeeds. The two loaders share pageNum, and
 * that is how a late load-more reply is told apart from a fresh list.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private BaseQuickAdapter<NoticeEntity, BaseViewHolder> adapter;
    private List<NoticeEntity> list = new ArrayList<>();
    /**
     * The next page loadMoreData asks for; it stays 0 until the first successful initData sets it
     * to 1.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from a detail screen, so the list is
        // fetched again from page 0 each time.
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<NoticeEntity, BaseViewHolder>(R.layout.item_message_list, list) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeEntity item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getContent());
                helper.setText(R.id.date, TimeUtil.getDateToString(item.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                ImageView imageView = helper.getView(R.id.state);
                // TextUtils.equals treats a null status as different from "unread", so the marker
                // shows only for an exact "unread".
                if (TextUtils.equals("unread", item.getStatus())) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the field is reached
                // through MessageListActivity.this.
                NoticeEntity entity = MessageListActivity.this.adapter.getData().get(position);
                // The detail screen opens only after the read call succeeds; on failure the error
                // is printed and the user stays on the list.
                MainBo.readNotice(entity.getNoticeId(), new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            Intent intent = new Intent(mActivity, MessageDetailTwoActivity.class);
                            intent.putExtra("DATA", entity);
                            // MessageDetailTwoActivity shows this fixed string as its top bar
                            // text.
                            intent.putExtra("title", "消息详情");
                            mActivity.startActivity(intent);
                        }else{
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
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
    }

    private void initData() {
        // Always page 0 with an empty second argument, so a refresh starts over no matter how far
        // load-more has gone.
        MainBo.noticeList(0, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    List<NoticeEntity> list = result.getListObj(NoticeEntity.class);
                    adapter.setNewData(list);
                    // pageNum is set only on success, so after a failure load-more carries on from
                    // the rows still shown.
                    pageNum = 1;
                }
                // initData also runs from onResume without a pull gesture, so the refresh is
                // finished only when one is in progress.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so the reply can be checked against the value pageNum has when the reply
        // arrives.
        final int requestedPage = pageNum;
        MainBo.noticeList(pageNum, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // Drops a page whose reply comes back after pageNum has moved on. Example: pageNum
                // is 3 and a load-more asks for page 3, then a refresh succeeds and sets pageNum
                // to 1. The page-3 reply sees 3 != 1 and is dropped instead of being appended to
                // the fresh page 0.
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<NoticeEntity> list = result.getListObj(NoticeEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
                // The load-more indicator is closed even when the reply failed or was dropped.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
