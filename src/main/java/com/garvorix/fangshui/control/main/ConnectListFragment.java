/*
 * Shows a paged, pull-to-refresh list of InterConnectEntity items fetched through MainBo.videoList
 * and filtered by a city id and by the isMe value given at construction. Page 0 is loaded in
 * onResume and on pull-down; it replaces the adapter's data and sets pageNum to 1. Pulling up
 * requests page pageNum and appends the result. Tapping a row opens InterConnectDetailActivity,
 * and tapping a child view shares, opens comments, praises or dials. initView builds the wait,
 * photo and share dialogs before the listeners that use them are attached.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.InterConnectAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.InterConnectEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectListFragment extends GeekFragment {
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private InterConnectAdapter adapter;
    private List<InterConnectEntity> entityList = new ArrayList<>();
    /**
     * Holds the next page to request on load-more. It becomes 1 once page 0 loads and grows by one
     * after each appended page, so the requests go 0, 1, 2 and so on.
     */
    private int pageNum;
    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;

    public ConnectListFragment() {

    }

    /**
     * Field initializers run before this body, including isMe = "" further down, so the value
     * passed here is kept; the no-arg constructor leaves isMe empty.
     */
    public ConnectListFragment(String isMe) {
        this.isMe = isMe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, R.layout.fragment_list_connect, container, false);

        initView();

        return view;
    }


    private void initView() {
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        initRecyclerView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 every time the fragment resumes, for example on return from the detail or
        // comment screen, so server data replaces local praise changes.
        initData();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new InterConnectAdapter(R.layout.item_connect_list, entityList);
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ConnectListFragment.this.mActivity, InterConnectDetailActivity.class);
                intent.putExtra("DATA", (Serializable) entityList.get(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InterConnectEntity interConnectEntity = ConnectListFragment.this.adapter.getItem(position);
                if (view.getId() == R.id.share_layout) {
                    shareDialog.setThumbUrl(interConnectEntity.getVideoImg());
                    shareDialog.setUrl(interConnectEntity.getVideoUrl());
                    shareDialog.setDescription(interConnectEntity.getRemark());
                    shareDialog.show();
                } else if (view.getId() == R.id.comment_layout) {
                    Intent intent = new Intent(ConnectListFragment.this.mActivity, InterConnectCommentActivity.class);
                    intent.putExtra("DATA", (Serializable) adapter.getData().get(position));
                    startActivity(intent);
                } else if (view.getId() == R.id.praise_layout) {
                    praise(position);
                } else if (view.getId() == R.id.call) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + interConnectEntity.getMobile()));
                    startActivity(intent);
                }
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

    private void praise(final int position) {
        waitDialog.show();
        // The entity is captured before the request, so helpCount is raised from the count as it
        // stood at tap time.
        final InterConnectEntity entity = adapter.getItem(position);
        MainBo.liveAddClick(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                // On success only the local item changes: isPraise becomes "y" and the count goes
                // up by one, for example 4 to 5. The whole list is then redrawn; nothing is
                // refetched.
                if (result.isSuccess()) {
                    ConnectListFragment.this.adapter.getData().get(position).setIsPraise("y");
                    ConnectListFragment.this.adapter.getData().get(position).setHelpCount(entity.getHelpCount() + 1);
                    ConnectListFragment.this.adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initData() {
        waitDialog.show();
        MainBo.videoList(0, cityId, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // initData also runs from onResume without any pull gesture, so finishRefresh is
                // called only while a refresh is actually in progress.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                if (result.isSuccess()) {
                    // Replaces the list with page 0 and resets paging, so the next load-more asks
                    // for page 1.
                    entityList = result.getListObj(InterConnectEntity.class);
                    pageNum = 1;
                    adapter.setNewData(entityList);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void loadMoreData() {
        // Captures the page number at request time so a refresh that completes while this request
        // is in flight can be detected.
        final int requestedPage = pageNum;
        MainBo.videoList(pageNum, cityId, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                // A reply is appended only if pageNum hasn't moved. For example, load-more asks
                // for page 3, a refresh then resets pageNum to 1, and the page-3 reply sees 3 != 1
                // and is dropped. A failed reply is logged and leaves pageNum as it was, so the
                // next load-more asks for the same page.
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<InterConnectEntity> list = result.getListObj(InterConnectEntity.class);
                    adapter.addData(list);
                    pageNum++;
                } else if (!result.isSuccess()) {
                    result.printErrorMsg();
                }
            }
        });
    }

    private String isMe = "";
    private int cityId;

    /**
     * Stores the city id sent with every videoList request. It takes effect on the next initData
     * or loadMoreData call.
     */
    public void setCityName(int cityId) {
        this.cityId = cityId;
    }

    private ShareDialog shareDialog;
}
