/*
 * Shows the shopping cart as a pull-to-refresh list that is fetched again from ShopBo on every
 * resume and every refresh. The user can tick items, change quantities, delete the ticked items or
 * send them to order confirmation. Ticks live as flags on the CartEntity objects in the list
 * field. Ticking, select-all, quantity changes, edit toggling and loading all end in checkAll,
 * which resets the select-all icon and the total price. Edit mode hides the buy area and shows the
 * delete button.
 */
package com.garvorix.fangshui.control.shop;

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
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.CartEntity;
import com.garvorix.fangshui.util.PriceUtil;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sohh.android.statepage.MultiStatePage;
import com.sohh.android.statepage.state.EmptyState;
import com.sohh.android.statepage.state.SuccessState;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.rv_cart)
    private RecyclerView recyclerView;

    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;

    @FindViewById(id = R.id.iv_all)
    private ImageView ivAll;

    @FindViewById(id = R.id.tv_delete)
    private TextView tvDelete;

    @FindViewById(id = R.id.tv_buy)
    private TextView tvBuy;

    @FindViewById(id = R.id.tv_price)
    private TextView tvPrice;

    @FindViewById(id = R.id.tv_edit)
    private TextView tvEdit;

    @FindViewById(id = R.id.ll_bottom)
    private LinearLayout llBOttom;

    @FindViewById(id = R.id.ll_buy)
    private LinearLayout llBuy;

    /**
     * True while the delete button replaces the buy area; every non-empty load sets it back to
     * false.
     */
    private boolean isEdit = false;

    BaseQuickAdapter<CartEntity, BaseViewHolder> adapter;

    /**
     * Swapped for a new list on each successful load; checkAll, clickAll, checkout and deleteCart
     * all read this field rather than the adapter's data.
     */
    private List<CartEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Wraps the refresh layout so initData can switch between the empty and content states.
        multiStateContainer = MultiStatePage.bindMultiState(smartRefreshLayout);
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The cart loads here rather than in onCreate, so the first load and every return from
        // another screen fetch fresh contents.
        initData();
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        tvEdit.setOnClickListener(this);
        ivAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    private void initView() {
        setLight();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<CartEntity, BaseViewHolder>(R.layout.item_cart, list) {
            @Override
            protected void convert(BaseViewHolder helper, CartEntity item) {
                RoundedImageView ivImage = helper.getView(R.id.iv_image);
                ImageView ivState = helper.getView(R.id.iv_state);
                TextView tvRemove = helper.getView(R.id.tv_remove);
                TextView tvAdd = helper.getView(R.id.tv_add);
                helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_spec, "规格:" + item.getSkuName())
                        .setText(R.id.tv_price, item.getPrice()).setText(R.id.tv_num, item.getNum() + "");
                GeekBitmap.display(mActivity, ivImage, item.getPicture());
                ivState.setSelected(item.isSelected());

                // Inverts the icon's current state, stores it on the item, redraws every row, then
                // updates the total and the select-all icon.
                ivState.setOnClickListener(view -> {
                    item.setSelected(!ivState.isSelected());
                    adapter.notifyDataSetChanged();
                    checkAll();
                });

                tvRemove.setOnClickListener(v -> {
                    // A tap at quantity 1 does nothing, so this button never lowers a count below
                    // 1; removing a line needs the delete flow.
                    if (item.getNum() > 1) {
                        int cartNum = item.getNum() - 1;
                        // Sends the absolute new count, not a delta: a line at 3 sends "2". The
                        // local count changes only after the server reports success, so a failed
                        // request leaves the row as it was.
                        ShopBo.addCart(item.getGoodsSkuId(), item.getId(), String.valueOf(cartNum), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int backCode, Result result) {
                                if (result.isSuccess()) {
                                    item.setNum(cartNum);
                                    CartActivity.this.adapter.notifyDataSetChanged();
                                    checkAll();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });

                    }
                });
                tvAdd.setOnClickListener(v -> {
                    // No upper limit is checked here; a line at 4 sends "5".
                    int cartNum = item.getNum() + 1;
                    ShopBo.addCart(item.getGoodsSkuId(), item.getId(), String.valueOf(cartNum), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int backCode, Result result) {
                            if (result.isSuccess()) {
                                item.setNum(cartNum);
                                CartActivity.this.adapter.notifyDataSetChanged();
                                checkAll();
                            } else {
                                result.printErrorMsg();
                            }
                        }
                    });

                });
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the product page using the line's goodsId.
                        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", item.getGoodsId());
                        startActivity(intent);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        // Blocks input until the callback arrives; the callback dismisses it first, whether or not
        // the load succeeded.
        waitDialogNoBack.show();

        ShopBo.cartList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int backCode, Result result) {
                waitDialogNoBack.dismiss();
                if (result.isSuccess()) {

                    list = result.getListObj(CartEntity.class);

                    // An empty cart hides both the bottom bar and the edit button, so neither
                    // delete nor checkout can be reached.
                    if (list.isEmpty()) {
                        multiStateContainer.show(EmptyState.class);
                        llBOttom.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                    } else {
                        multiStateContainer.show(SuccessState.class);
                        // Each non-empty load leaves edit mode, so the buy area is shown again and
                        // the delete button is hidden.
                        adapter.setNewData(list);
                        isEdit = false;
                        tvEdit.setText("编辑");
                        tvEdit.setVisibility(View.VISIBLE);
                        llBOttom.setVisibility(View.VISIBLE);
                        llBuy.setVisibility(View.VISIBLE);
                        tvDelete.setVisibility(View.GONE);
                    }
                    // With an empty list the loop in checkAll never runs, so the select-all icon
                    // ends up selected and the total is 0.
                    checkAll();
                }
                // The refresh spinner is stopped on both success and failure; after a failure the
                // previous list stays on screen.
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_all:
                clickAll();
                break;
            case R.id.tv_delete:
                deleteCart();
                break;
            case R.id.tv_edit:
                clickEdit();
                break;
            case R.id.tv_buy:
                List<CartEntity> temp = new ArrayList<>();
                // Only ticked lines go to checkout; with none ticked a toast is shown and nothing
                // opens.
                for (CartEntity entity : list) {
                    if (entity.isSelected()) {
                        temp.add(entity);
                    }
                }
                if (temp.isEmpty()) {
                    PrintUtil.toastMakeText("请选择要结算的商品");
                    return;
                }
                Intent intent = new Intent(mActivity, ConfirmOrderActivity.class);
                // The cast picks the Serializable overload of putExtra, so every CartEntity must
                // be serializable for the extra to be written.
                intent.putExtra("DATA", (ArrayList) temp);
                intent.putExtra("FROM", "cart");
                startActivity(intent);
                break;
        }
    }

    private void deleteCart() {
        // Joins the ids of ticked lines with commas: ids 5 and 9 give "5,9,", and the trailing
        // comma is removed below to give "5,9".
        StringBuilder cartIds = new StringBuilder();
        for (CartEntity entity : list) {
            if (entity.isSelected()) {
                cartIds.append(entity.getId()).append(",");
            }
        }
        // An empty builder means nothing is ticked, so no dialog is shown.
        if (TextUtils.isEmpty(cartIds)){
            PrintUtil.toastMakeText("请选择要删除的商品");
            return;
        }
        cartIds.deleteCharAt(cartIds.length() - 1);

        // Copied into a final local so the dialog's anonymous listener can capture it.
        String finalCartIds = cartIds.toString();
        TitleDialog titleDialog = new TitleDialog(mActivity);
        titleDialog.setConfirmListener("确认删除勾选商品？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request goes out, so a second tap cannot send the
                // same delete twice.
                titleDialog.dismiss();
                ShopBo.deleteCart(finalCartIds, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int backCode, Result result) {
                        if (result.isSuccess()) {
                            // Reloading after a delete also leaves edit mode and empties the
                            // screen if no lines remain.
                            initData();
                            result.printErrorMsg();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
        titleDialog.show();
    }

    private void clickEdit() {
        // Only the bottom bar changes here; ticks carry over between the two modes.
        isEdit = !isEdit;
        tvEdit.setText(isEdit ? "完成" : "编辑");
        if (isEdit) {
            tvDelete.setVisibility(View.VISIBLE);
            llBuy.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.GONE);
            llBuy.setVisibility(View.VISIBLE);
        }
        checkAll();
    }

    private void clickAll() {
        // The new state is the inverse of the icon. With 2 of 3 lines ticked the icon is off, so
        // all three become ticked; only when all are ticked does a tap clear them.
        boolean allSelected = !ivAll.isSelected();
        for (CartEntity entity : list) {
            entity.setSelected(allSelected);
        }
        adapter.notifyDataSetChanged();
        checkAll();
    }

    /**
     * In one pass, allSelect turns false at the first unticked line and each ticked line adds
     * price × quantity. For example, "12.50" × 2 plus "3.00" × 1 gives 28.0. A price string that
     * is not a number throws NumberFormatException.
     */
    public void checkAll() {
        boolean allSelect = true;
        double totalPrice = 0.00d;
        for (CartEntity entity : list) {
            if (!entity.isSelected()) {
                allSelect = false;
            }
            if (entity.isSelected()) {
                totalPrice += Double.parseDouble(entity.getPrice()) * entity.getNum();
            }
        }
        ivAll.setSelected(allSelect);
        // Formatting of the total is left to PriceUtil, which gets the double as a string.
        tvPrice.setText(PriceUtil.getDoublePrice(String.valueOf(totalPrice)));

    }
}
