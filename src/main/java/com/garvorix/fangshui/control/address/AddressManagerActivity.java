/*
 * Lists the user's shipping addresses and lets each row be set as default, edited in
 * AddAddressActivity, or deleted after a confirmation dialog. The list reloads from the server in
 * onResume, on pull-to-refresh, and after each successful default or delete request, so rows show
 * the last fetched data rather than local edits. When the screen is started with FROM set to
 * select, tapping a row posts that address on the EventBus, marked as selected, and closes the
 * screen.
 */
package com.garvorix.fangshui.control.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.AddressEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址管理
 */
public class AddressManagerActivity extends BaseActivity {
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    @FindViewById(id = R.id.tv_add)
    private TextView tvAdd;
    /**
     * Backing list shared by the adapter and the row-click handler; initData replaces it and
     * passes the same object to setNewData, so both keep reading the same data.
     */
    private List<AddressEntity> list = new ArrayList<>();
    private BaseQuickAdapter<AddressEntity, BaseViewHolder> adapter;
    /**
     * initData sets this to 0 before every request, so only page 0 is ever requested.
     */
    private int pageNum = 0;
    /**
     * Caller mode read from the FROM extra; only the value select turns row taps into
     * pick-and-return.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        setLight();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The add and edit screens are opened with startActivity and no result, so reloading on
        // resume is how added or edited addresses show up here.
        initData();
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AddAddressActivity.class));
            }
        });

    }

    private void initView() {
        mFrom = getIntent().getStringExtra("FROM");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        adapter = new BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.item_address, list) {

            @Override
            protected void convert(BaseViewHolder helper, AddressEntity item) {
                LinearLayout llDefault = helper.getView(R.id.ll_default);
                LinearLayout llEdit = helper.getView(R.id.ll_edit);
                LinearLayout llDelete = helper.getView(R.id.ll_delete);
                ImageView ivDefault = helper.getView(R.id.iv_default);
                helper.setText(R.id.tv_name, item.getNickName())
                        .setText(R.id.tv_phone, item.getMobileNo())
                        .setText(R.id.tv_address, item.getProvinceName() + item.getCityName() + item.getAreaName() + item.getAddress());
                ivDefault.setSelected(item.getIsDefault());
                llDefault.setOnClickListener(v -> {
                    // Tapping default on a row that is already default sends nothing; otherwise a
                    // successful request reloads the list, so every row's marker comes from the
                    // server again.
                    if(!ivDefault.isSelected()) {
                        ShopBo.setDefaultAddress(item.getId(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result result) {
                                if(result.isSuccess()) {
                                    initData();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                });
                llEdit.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, AddAddressActivity.class);
                    // The row entity travels as the DATA extra, which puts AddAddressActivity into
                    // edit mode with this address's id.
                    intent.putExtra("DATA", item);
                    startActivity(intent);
                });
                llDelete.setOnClickListener(v -> {
                    TitleDialog dialog = new TitleDialog(mActivity);
                    // The delete request is sent only from the dialog's confirm action, and a
                    // success reloads the whole list instead of removing the row locally.
                    dialog.setConfirmListener("确定删除该地址？", v2 -> {
                        ShopBo.deletteAddress(item.getId(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result result) {
                                if(result.isSuccess()) {
                                    initData();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    });
                    dialog.show();
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside select mode row taps do nothing; in select mode the tapped entity is
                // flagged through setSelect(true) before it is posted, and the screen then closes.
                if(TextUtils.equals("select", mFrom)) {
                    AddressEntity addressEntity = list.get(position);
                    addressEntity.setSelect(true);
                    EventBus.getDefault().post(addressEntity);
                    finish();
                }
            }
        });
    }
    void initData() {
        pageNum = 0;
        ShopBo.addressList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                waitDialogNoBack.dismiss();
                // The refresh indicator is finished only when the load came from a pull, because
                // onResume and the row actions also call this method.
                if(smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(true);
                }
                if(result.isSuccess()) {
                    list = result.getListObj(AddressEntity.class);
                    adapter.setNewData(list);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
