/*
 * Bottom sheet for choosing a goods SKU and a quantity, then either adding it to the cart over the
 * network or going straight to order confirmation. setData must run before use; it fills the image
 * and price and builds a wrapping flex list of SKUs. Clicking a SKU marks it, copies the current
 * quantity into it and reports it through OnSpecClickListener, so setListener must be set before
 * that, as onSpecClick is called without a null check. The quantity buttons keep selectedNum at 1
 * or more and push it into the selected SKU, and both purchase paths stop with a toast until a SKU
 * is chosen.
 */
package com.garvorix.fangshui.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.control.shop.ConfirmOrderActivity;
import com.garvorix.fangshui.entity.GoodsDetailEntity;
import com.garvorix.fangshui.entity.GoodsSkusEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SpecDialog extends GeekDialog {

    @FindViewById(id = R.id.iv_image)
    private RoundedImageView ivImage;
    @FindViewById(id = R.id.tv_price)
    private TextView tvPrice;
    @FindViewById(id = R.id.tv_remove)
    private TextView tvRemove;
    @FindViewById(id = R.id.tv_num)
    private TextView tvNum;
    @FindViewById(id = R.id.tv_add)
    private TextView tvAdd;
    @FindViewById(id = R.id.rv_spec)
    private RecyclerView rvSpec;
    @FindViewById(id = R.id.tv_cart)
    private TextView tvCart;
    @FindViewById(id = R.id.tv_buy)
    private TextView tvBuy;
    @FindViewById(id = R.id.iv_close)
    private ImageView ivClose;
    @FindViewById(id = R.id.tv_selected_spec)
    private TextView tvSelectSpec;

    private GoodsDetailEntity mGoodsDetailEntity;
    private OnSpecClickListener mListener;
    private BaseQuickAdapter<GoodsSkusEntity, BaseViewHolder> mAdapter;
    /**
     * Replaced by the entity's own SKU list in setData, so the adapter and the click handler index
     * the same list.
     */
    private List<GoodsSkusEntity> skuList = new ArrayList<>();
    //选中的规格
    private GoodsSkusEntity selectedSkusEntity;
    //选中的个数
    private int selectedNum = 1;
    private WaitDialogNoBack mWaitDialogNoBack;


    public SpecDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_spec, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setCancelable(true);
        // Slide animation for the sheet; it needs the window set up by setContentView above.
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        initView();
    }

    public void setListener(OnSpecClickListener listener){
        mListener = listener;
    }

    private void initView() {
        ivClose.setOnClickListener(v->{
            dismiss();
        });
        tvRemove.setOnClickListener(v->{
            // Decrements only while above 1, so the quantity never falls below 1.
            if (selectedNum > 1){
                selectedNum = selectedNum - 1;
                setNumChange();
            }
        });
        tvAdd.setOnClickListener(v->{
            selectedNum = selectedNum + 1;
            setNumChange();
        });
        // Shows the starting quantity of 1 before any button is tapped.
        tvNum.setText(String.valueOf(selectedNum));
        tvCart.setOnClickListener(v->{
            addCart();
        });
        tvBuy.setOnClickListener(v->{
            buyNow();
        });
    }

    /**
     * Always shows the new count; only when a SKU is selected does it copy the count into that
     * SKU, notify the listener and refresh the summary, e.g. SKU "A" at quantity 3 gives "已选:
     * A,3件".
     */
    private void setNumChange() {
        tvNum.setText(String.valueOf(selectedNum));
        if (selectedSkusEntity != null){
            selectedSkusEntity.setSelectedNum(selectedNum);
            mListener.onSpecClick(selectedSkusEntity);
            tvSelectSpec.setText("已选: " + selectedSkusEntity.getName() + "," + selectedSkusEntity.getSelectedNum() + "件");
        }

    }

    private void buyNow(){
        if (selectedSkusEntity == null){
            PrintUtil.toastMakeText("请选择规格");
            return;
        }
        // The chosen SKU rides on the goods entity, which goes to ConfirmOrderActivity under
        // "DATA" with "FROM" set to "direct".
        mGoodsDetailEntity.setSelectedSkusEntity(selectedSkusEntity);
        Intent intent = new Intent(mActivity,ConfirmOrderActivity.class);
        intent.putExtra("DATA",mGoodsDetailEntity);
        intent.putExtra("FROM","direct");
        mActivity.startActivity(intent);
        dismiss();
    }

    private void addCart() {
        if (selectedSkusEntity == null){
            PrintUtil.toastMakeText("请选择规格");
            return;
        }
        // A fresh WaitDialogNoBack is made per request and dismissed in the callback whatever the
        // result.
        mWaitDialogNoBack = new WaitDialogNoBack(mActivity);
        mWaitDialogNoBack.show();
        // Sends the SKU id, an empty second argument and the quantity as a string; the sheet
        // closes after the reply, success or not.
        ShopBo.addCart(selectedSkusEntity.getId(), "", String.valueOf(selectedNum), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                mWaitDialogNoBack.dismiss();
                if (result.isSuccess()){
                    PrintUtil.toastMakeText("加入成功");
                }else {
                    result.printErrorMsg();
                }
                dismiss();
            }
        });
    }

    /**
     * -1 means no SKU is selected, so no chip is highlighted until the first click.
     */
    private int mPosition = -1;

    public void setData(GoodsDetailEntity data) {
        mGoodsDetailEntity = data;
        skuList = data.getGoodsSkus();
        GeekBitmap.display(mActivity,ivImage, mGoodsDetailEntity.getCovePicture());
        // The goods sale price shows until a SKU is clicked, then that SKU's price replaces it.
        tvPrice.setText(mGoodsDetailEntity.getSalePrice());
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mActivity);
        manager.setFlexWrap(FlexWrap.WRAP);
        rvSpec.setLayoutManager(manager);
        mAdapter = new BaseQuickAdapter<GoodsSkusEntity, BaseViewHolder>(R.layout.item_goods_sku,skuList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsSkusEntity item) {
                TextView tvSku = helper.getView(R.id.tv_sku);
                tvSku.setText(item.getName());
                // convert runs for each bound row; comparing its adapter position with mPosition
                // marks only the clicked chip selected.
                if(mPosition == helper.getAdapterPosition()){
                    tvSku.setSelected(true);
                }else {
                    tvSku.setSelected(false);
                }
            }
        };
        rvSpec.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                // Rebinding every row clears the previously selected chip and marks the new one,
                // e.g. moving from position 0 to 2 redraws both.
                mAdapter.notifyDataSetChanged();
                selectedSkusEntity = skuList.get(position);
                // The SKU takes the current quantity, so a count chosen before picking a SKU is
                // kept.
                selectedSkusEntity.setSelectedNum(selectedNum);
                mListener.onSpecClick(selectedSkusEntity);
                GeekBitmap.display(mActivity,ivImage, selectedSkusEntity.getPicture());
                tvPrice.setText(String.valueOf(selectedSkusEntity.getPrice()));
                tvSelectSpec.setText("已选: " + selectedSkusEntity.getName() + "," + selectedSkusEntity.getSelectedNum() + "件");
            }
        });

    }

    public interface OnSpecClickListener{
        void onSpecClick(GoodsSkusEntity selectedSkusEntity);
    }
}
