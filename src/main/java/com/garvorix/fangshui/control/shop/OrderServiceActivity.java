/*
 * Collects an after-sales note for the order lines passed in the "DATA" extra and submits it. Each
 * row shows one goods line with an EditText, and the text typed there is written back into that
 * line's entity. The publish button confirms in a TitleDialog, then sends the first line's id and
 * note to ShopBo.refuseDetail and closes the screen on success.
 */
package com.garvorix.fangshui.control.shop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.garvorix.fangshui.entity.GoodsOrderDetailsEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;

public class OrderServiceActivity extends BaseActivity {

    @FindViewById(id = R.id.tv_publish)
    private TextView tvPublish;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    private BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder> mAdapter;
    /**
     * Read from the intent and shared by the adapter, which writes notes into its entities, and by
     * the publish handler, which reads them back.
     */
    private ArrayList<GoodsOrderDetailsEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service);
        setLight();
        initView();
        initListener();
    }

    private void initView() {
        // The extra must be a serializable ArrayList of detail entities, since it is cast
        // directly.
        list = (ArrayList<GoodsOrderDetailsEntity>) getIntent().getSerializableExtra("DATA");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder>(R.layout.item_order_service_apply, list) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsOrderDetailsEntity item) {
                // Stops this holder from being reused for another position, so the watcher added
                // below stays tied to the same item and typed text does not appear on another row.
                helper.setIsRecyclable(false);
                RoundedImageView ivImage = helper.getView(R.id.iv_image);
                EditText etComment = helper.getView(R.id.et_comment);
                GeekBitmap.display(mActivity, ivImage, item.getGoodsPicture());
                helper.setText(R.id.tv_goods_name, item.getGoodsName())
                        .setText(R.id.tv_num, "x" + item.getGoodsNumber())
                        .setText(R.id.tv_sku, item.getGoodsSkuName());
                etComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stores the full current text on every change, so the entity always holds
                        // what is in the box when publish is pressed.
                        item.setContent(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleDialog titleDialog = new TitleDialog(mActivity);
                titleDialog.setConfirmListener("确定申请售后？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first line's id and note are sent, so the list must hold at
                        // least one entry.
                        ShopBo.refuseDetail(list.get(0).getId(), list.get(0).getContent(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int reqType, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("申请售后成功");
                                    // The screen closes only after the server accepts the request;
                                    // on failure it stays open with the typed note.
                                    finish();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                });
                titleDialog.show();
            }
        });
    }

}
