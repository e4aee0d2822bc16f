/*
 * Builds the order-confirmation screen for either a cart checkout or a single-item direct
 * purchase, chosen by the "FROM" extra. initView turns the "DATA" extra into a list of CartEntity
 * rows, local totals and the request ids. initData then asks the server for the confirmation
 * (address, total, weight, fare) and fills the views and item list. An address arriving through an
 * EventBus event refreshes the address block and repeats the confirmation request. Pressing pay
 * submits the matching kind of order and, on success, opens the payment screen and closes this
 * one.
 */
package com.garvorix.fangshui.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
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
import com.garvorix.fangshui.control.address.AddAddressActivity;
import com.garvorix.fangshui.control.address.AddressManagerActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.entity.AddOrderEntity;
import com.garvorix.fangshui.entity.AddressEntity;
import com.garvorix.fangshui.entity.CartEntity;
import com.garvorix.fangshui.entity.ConfirmOrderEntity;
import com.garvorix.fangshui.entity.GoodsDetailEntity;
import com.garvorix.fangshui.entity.GoodsSkusEntity;
import com.garvorix.fangshui.util.PriceUtil;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.tv_pay)
    private TextView tvPay;
    @FindViewById(id = R.id.tv_name)
    private TextView tvName;
    @FindViewById(id = R.id.tv_phone)
    private TextView tvPhone;
    @FindViewById(id = R.id.tv_address)
    private TextView tvAddress;
    @FindViewById(id = R.id.rl_no_address)
    private RelativeLayout rlNoAddress;
    @FindViewById(id = R.id.ll_has_address)
    private LinearLayout llHasAddress;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.tv_weight)
    private TextView tvWeight;
    @FindViewById(id = R.id.ll_bottom)
    private LinearLayout llBottom;
    @FindViewById(id = R.id.tv_total_price)
    private TextView tvTotalPrice;
    @FindViewById(id = R.id.nsv_container)
    private NestedScrollView nsvContainer;
    @FindViewById(id = R.id.tv_total_num)
    private TextView tvTotalNum;
    @FindViewById(id = R.id.tv_goods_total_price)
    private TextView tvGoodsTotalPrice;
    @FindViewById(id = R.id.tv_fare)
    private TextView tvFare;
    @FindViewById(id = R.id.tv_mark)
    private EditText etMark;

    /**
     * Either "cart" or "direct"; any other value leaves the list empty and every request id null,
     * and pay then submits nothing.
     */
    private String mFrom;
    //直接购买的数据
    private GoodsDetailEntity directEntity;
    //购物车集合
    private ArrayList<CartEntity> cartList = new ArrayList<>();

    //收货地址
    private AddressEntity mAddressEntity;
    /**
     * Reply from the last successful confirmation request; its total price, not the locally summed
     * totalPrice, is what the payment screen receives.
     */
    private ConfirmOrderEntity confirmOrderEntity;
    //总件数
    private int totalNum;
    //总价格
    private double totalPrice;
    //购物车 id
    private String cartIds;
    //商品 sku id
    private String goodsSkuId;
    //数量
    private String number;
    //地址id
    private String userAddressId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setLight();
        // initView must run before initData, because it fills the ids, totals and cartList that
        // the confirmation request and the adapter read.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        rlNoAddress.setOnClickListener(this);
        llHasAddress.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }


    private void initView() {
        // Registered here and unregistered in onDestroy; onCommentChange is the subscriber.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mFrom = intent.getStringExtra("FROM");
        if (TextUtils.equals("cart", mFrom)) {
            //购物车
            cartList = (ArrayList<CartEntity>) intent.getSerializableExtra("DATA");
            // Joins cart ids with commas and sums quantity and quantity × price per entry; e.g.
            // entries (id 5, 2 × "3.50") and (id 9, 1 × "10") give cartIds "5,9", totalNum 3 and
            // totalPrice 17.0. Each price string must parse as a double, or parseDouble throws
            // NumberFormatException.
            StringBuilder cartIdStr = new StringBuilder();
            for (CartEntity cartEntity : cartList) {
                cartIdStr.append(cartEntity.getId()).append(",");
                totalNum += cartEntity.getNum();
                totalPrice += cartEntity.getNum() * Double.parseDouble(cartEntity.getPrice());
            }
            // Drops the trailing comma; the list must hold at least one entry, since an empty
            // builder makes the index -1 and deleteCharAt throws.
            cartIdStr.deleteCharAt(cartIdStr.length() - 1);
            cartIds = cartIdStr.toString();

        } else if (TextUtils.equals("direct", mFrom)) {
            //直接购买
            directEntity = (GoodsDetailEntity) intent.getSerializableExtra("DATA");
            // Uses the SKU picked on the detail screen; its selected count becomes both the
            // request's number string and totalNum, and the subtotal is count × price.
            GoodsSkusEntity skusEntity = directEntity.getSelectedSkusEntity();
            goodsSkuId = skusEntity.getId();
            number = "" + skusEntity.getSelectedNum();
            totalNum = skusEntity.getSelectedNum();
            totalPrice = skusEntity.getSelectedNum() * skusEntity.getPrice();
            // Wraps the single SKU in a CartEntity so both modes share one row layout and adapter.
            CartEntity directCartEntity = new CartEntity();
            directCartEntity.setPicture(skusEntity.getPicture());
            directCartEntity.setName(directEntity.getName());
            directCartEntity.setSkuName(skusEntity.getName());
            directCartEntity.setPrice("" + skusEntity.getPrice());
            directCartEntity.setNum(totalNum);
            cartList.add(directCartEntity);
        }
        tvTotalNum.setText("共" + totalNum + "件商品");
    }

    private void initData() {
        // Only the ids belonging to the current mode are non-null; userAddressId is null on the
        // first call and is filled by setAddress before any later call, so the first request
        // carries no address id and the reply's user address decides what is shown.
        ShopBo.confirmGoodsOrder(mFrom, cartIds, goodsSkuId, number, userAddressId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int taskId, Result result) {
                if (result.isSuccess()) {
                    nsvContainer.setVisibility(View.VISIBLE);
                    confirmOrderEntity = result.getObj(ConfirmOrderEntity.class);
                    mAddressEntity = confirmOrderEntity.getUserAddress();
                    // A null address shows the prompt row; clicking it opens the add-address
                    // screen.
                    if (mAddressEntity == null) {
                        rlNoAddress.setVisibility(View.VISIBLE);
                        llHasAddress.setVisibility(View.GONE);
                    }else {
                        rlNoAddress.setVisibility(View.GONE);
                        llHasAddress.setVisibility(View.VISIBLE);
                        setAddress();
                    }
                    llBottom.setVisibility(View.VISIBLE);
                    // The bottom total comes from the server, while the goods subtotal shown
                    // further down uses the locally computed totalPrice.
                    tvTotalPrice.setText(confirmOrderEntity.getTotalPrice());
                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
                    // A new adapter is built on every successful reply, including the repeat
                    // request made after an address change.
                    BaseQuickAdapter adapter = new BaseQuickAdapter<CartEntity, BaseViewHolder>(R.layout.item_confirm_order, cartList) {
                        @Override
                        protected void convert(BaseViewHolder baseViewHolder, CartEntity cartEntity) {
                            RoundedImageView ivHead = (RoundedImageView) baseViewHolder.getView(R.id.iv_image);
                            GeekBitmap.display(mActivity, ivHead, cartEntity.getPicture());
                            baseViewHolder.setText(R.id.tv_goods_name, cartEntity.getName())
                                    .setText(R.id.tv_num, "x" + cartEntity.getNum())
                                    .setText(R.id.tv_sku, cartEntity.getSkuName())
                                    .setText(R.id.tv_price, cartEntity.getPrice());
                        }
                    };
                    recyclerView.setAdapter(adapter);
                    tvWeight.setText(confirmOrderEntity.getWeight() + "kg");
                    tvGoodsTotalPrice.setText("¥" + PriceUtil.getDoublePrice(String.valueOf(totalPrice)));
                    tvFare.setText("¥" + confirmOrderEntity.getFarePrice());
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_no_address:
                startActivity(new Intent(mActivity, AddAddressActivity.class));
                break;
            case R.id.ll_has_address:
                // Opens the address list with "FROM" set to "select".
                Intent intent = new Intent(mActivity, AddressManagerActivity.class);
                intent.putExtra("FROM", "select");
                startActivity(intent);
                break;
            case R.id.tv_pay:
                // Pay is blocked until an address is known, either from the confirmation reply or
                // from an address event.
                if (mAddressEntity == null) {
                    PrintUtil.toastMakeText("请填写收货地址");
                    return;
                }
                if (TextUtils.equals("cart", mFrom)) {
                    //购物车
                    waitDialogNoBack.show();
                    // The wait dialog is shown before the request and dismissed first thing in the
                    // callback, whatever the result. Cart orders send the joined cart ids, the
                    // address id and the remark text.
                    ShopBo.cartAddOrder(cartIds, mAddressEntity.getId(), etMark.getText().toString(), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int taskId, Result result) {
                            waitDialogNoBack.dismiss();
                            if (result.isSuccess()){
                                AddOrderEntity orderEntity = result.getObj(AddOrderEntity.class);
                                // On success the new order id and the server's total go to the
                                // payment screen with pay type "payMallOrder", and finish()
                                // removes this screen so back does not return to confirmation.
                                Intent intent = new Intent(mActivity, RepairPayActivity.class);
                                intent.putExtra("id", orderEntity.getId());
                                intent.putExtra("TOTAL_PRICE", confirmOrderEntity.getTotalPrice());
                                intent.putExtra("payType", "payMallOrder");
                                startActivity(intent);
                                finish();
                            }else {
                                result.printErrorMsg();
                            }
                        }
                    });

                } else if (TextUtils.equals("direct", mFrom)) {
                    //直接购买
                    waitDialogNoBack.show();
                    // Direct orders send the SKU id and count in place of cart ids; the rest
                    // mirrors the cart branch.
                    ShopBo.directAddOrder(goodsSkuId, number, mAddressEntity.getId(), etMark.getText().toString(), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int taskId, Result result) {
                            waitDialogNoBack.dismiss();
                            if (result.isSuccess()){
                                AddOrderEntity orderEntity = result.getObj(AddOrderEntity.class);
                                Intent intent = new Intent(mActivity, RepairPayActivity.class);
                                intent.putExtra("id", orderEntity.getId());
                                intent.putExtra("TOTAL_PRICE", confirmOrderEntity.getTotalPrice());
                                intent.putExtra("payType", "payMallOrder");
                                startActivity(intent);
                                finish();
                            }else {
                                result.printErrorMsg();
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * 收货地址修改或回传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(AddressEntity addressEntity) {
        // Adopts the event's address when none is set yet, or when the event's address is flagged
        // as selected; once an address is shown, unflagged events are ignored. After adopting, the
        // view is updated and the confirmation is requested again with the new userAddressId.
        if (mAddressEntity == null || addressEntity.isSelect()){
            mAddressEntity = addressEntity;
            setAddress();
            initData();
        }
    }

    private void setAddress(){
        // Recorded here so the next initData call sends this address id.
        userAddressId = mAddressEntity.getId();
        rlNoAddress.setVisibility(View.GONE);
        llHasAddress.setVisibility(View.VISIBLE);
        tvName.setText(mAddressEntity.getNickName());
        tvPhone.setText(mAddressEntity.getMobileNo());
        // Province, city, area and street are concatenated with no separators.
        tvAddress.setText(mAddressEntity.getProvinceName() + mAddressEntity.getCityName() + mAddressEntity.getAreaName() + mAddressEntity.getAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
