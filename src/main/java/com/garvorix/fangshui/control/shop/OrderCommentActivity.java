/*
 * Lists the goods of an order passed in the intent, leaves out those whose state is
 * "refundsuccess", and gives each remaining item an input box for a review. Typed text is written
 * straight into each item's own entity, so the list doubles as the form state. Tapping publish
 * turns that list into one comment entry per item, serializes it to JSON and asks for
 * confirmation. Only on confirm is the request sent through ShopBo, and a successful result closes
 * the screen. initView must run before initListener, because the click handler reads the filtered
 * list that initView builds.
 */
package com.garvorix.fangshui.control.shop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.CommentOrderEntity;
import com.garvorix.fangshui.entity.GoodsOrderDetailsEntity;
import com.garvorix.fangshui.entity.OrderListEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论
 *
 */
public class OrderCommentActivity extends BaseActivity {

    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.tv_publish)
    private TextView tvPublish;

    /**
     * Binds each remaining order item to a review row; the same list object is read back when
     * publishing.
     */
    private BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder> mAdapter;
    private OrderListEntity mOrderListEntity;
    private List<GoodsOrderDetailsEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        setLight();
        initView();

        initListener();
    }


    private void initView() {
        // The caller must put an OrderListEntity under "DATA", since its goods list is read
        // unconditionally below.
        mOrderListEntity = (OrderListEntity) getIntent().getSerializableExtra("DATA");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));

        list = mOrderListEntity.getGoodsOrderDetails();

        // Removing by index shifts later items left, so i is stepped back to recheck the same
        // slot; with [A(refundsuccess), B], A is removed at i=0, B moves to index 0, and i-- then
        // i++ checks index 0 again.
        for (int i = 0; i < list.size(); i++) {
            GoodsOrderDetailsEntity item = list.get(i);
            if (TextUtils.equals("refundsuccess", item.getState())) {
                list.remove(item);
                i--;
            }
        }
        mAdapter = new BaseQuickAdapter<GoodsOrderDetailsEntity, BaseViewHolder>(R.layout.item_order_comment, list) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsOrderDetailsEntity item) {
                // Rows are not recycled, so each EditText and the watcher added below stay tied to
                // one item instead of writing into a different item after being rebound.
                helper.setIsRecyclable(false);
                RoundedImageView ivImage = helper.getView(R.id.iv_image);
                EditText editText = helper.getView(R.id.et_comment);
                GeekBitmap.display(mActivity, ivImage, item.getGoodsPicture());

                helper.setText(R.id.tv_goods_name, item.getGoodsName())
                        .setText(R.id.tv_num, "x" + item.getGoodsNumber())
                        .setText(R.id.tv_sku, item.getGoodsSkuName());

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every keystroke stores the full current text on the item, which is where
                        // the publish handler reads it.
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
                List<CommentOrderEntity> commentList = new ArrayList<>();

                // One entry is built per remaining item, whether or not the user typed anything
                // for it; untouched items send whatever getContent returns.
                for (GoodsOrderDetailsEntity entity : list) {
                    CommentOrderEntity commentOrderEntity = new CommentOrderEntity();
                    commentOrderEntity.setOrderDetailId(entity.getId());
                    commentOrderEntity.setContent(entity.getContent());

                    commentList.add(commentOrderEntity);
                }
                // The payload is frozen here, before the dialog opens, so edits made while the
                // dialog is showing are not sent.
                final String data = JSONUtil.toString(commentList);

                TitleDialog dialog = new TitleDialog(mActivity);
                dialog.setConfirmListener("发布评价", "评价后该订单将无法申请售后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a failed result the screen stays open with the text intact, so the
                        // user can confirm again.
                        ShopBo.commentOrder(data, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int statusCode, Result result) {
                                if (result.isSuccess()) {
                                    finish();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

}
