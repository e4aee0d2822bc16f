/*
 * Shows one surplus-market item. It reads the goods id from the launching intent, fetches the
 * item's detail from OrderBo.goodsInfo behind a wait dialog, and then fills the seller header, the
 * address and a vertical strip of pictures. onCreate must run initView before initData, because
 * initData shows the dialog that initView creates and sends the id that initView reads. Tapping
 * the call button opens the dialer, and tapping a picture opens a full-screen pager at that
 * picture.
 */
package com.garvorix.fangshui.control.mine.surplusMarket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.entity.SurplusDetailEntiy;
import com.garvorix.fangshui.view.ImageviewPageActivity;

public class SurplusDetailActivity extends BaseActivity {
    /**
     * This field and surplusNameTv are bound to the same view id, and showView writes the name
     * through this one.
     */
    @FindViewById(id = R.id.surplus_name)
    private TextView SurPlusNameTv;
    @FindViewById(id = R.id.surplus_name)
    private TextView surplusNameTv;
    @FindViewById(id = R.id.headinfo)
    private View headInfo;

    @FindViewById(id = R.id.address)
    private TextView addressTv;

    @FindViewById(id = R.id.addpic_view)
    private LinearLayout showPicView;
    private SurplusDetailEntiy surDetailEntiy;
    private WaitDialog waitDialog;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surplus_detail);
        initView();
        initData();
    }

    private void initView() {
        // Falls back to -1 when the launching intent carries no "goodsId", and that value is still
        // sent in the detail request.
        id = getIntent().getIntExtra("goodsId", -1);
        waitDialog = new WaitDialog(mActivity);
        ((RatingBar) headInfo.findViewById(R.id.startview)).setVisibility(View.GONE);

    }

    private void initData() {
        waitDialog.show();
        OrderBo.goodsInfo(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int errcode, Result result) {
                // The dialog is dismissed on both the success and failure branches; when the
                // response parses to null, the views keep their layout defaults.
                if (result.isSuccess()) {
                    surDetailEntiy = result.getObj(SurplusDetailEntiy.class);
                    if (surDetailEntiy != null)
                        showView();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void showView() {
        SurPlusNameTv.setText( " " + surDetailEntiy.getGoodsName());
        CircleImageView headImg = (CircleImageView) headInfo.findViewById(R.id.head);
        GeekBitmap.display(mActivity, headImg, surDetailEntiy.getUserUrl());
        ((TextView) headInfo.findViewById(R.id.name)).setText(surDetailEntiy.getNickName());
        ((TextView) headInfo.findViewById(R.id.mobile)).setText(surDetailEntiy.getMobile() + "");
        ((TextView)headInfo.findViewById(R.id.callbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only pre-fills the dialer with the number, so the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + surDetailEntiy.getMobile()));
                startActivity(intent);
            }
        });

        addressTv.setText(surDetailEntiy.getAddress());
        // Pictures are appended in list order; when there is no picture list, the strip stays
        // empty.
        if (surDetailEntiy.getPicture() != null) {
            for (int i = 0; i < surDetailEntiy.getPicture().size(); i++) {
                View picView = mInflater.inflate(R.layout.item_picture_show_big, null);
                ImageView img = (ImageView) picView.findViewById(R.id.image);
                GeekBitmap.display(mActivity, img, surDetailEntiy.getPicture().get(i));
                showPicView.addView(picView);
                // Copies the loop index into a final local so each click listener keeps its own
                // position. Tapping the third picture sends INDEX 2 along with the whole list as
                // JSON, so the viewer can page across all pictures.
                final int finalI = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(surDetailEntiy.getPicture()));
                        intent.putExtra("INDEX", finalI);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }

    }

}
