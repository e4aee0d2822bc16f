/*
 * Shows one financial record, handed in as JSON text under the "DATA" intent extra that the list
 * fragments fill when a row is tapped. onCreate parses the extra into a FinancialEntity and fills
 * the amount, payment label, formatted time, order number, counterpart fields and remark. It then
 * builds one image view per picture entry. All views are filled once, in onCreate.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.FinancialEntity;

import java.util.List;

public class FinancialDetailActivity3 extends BaseActivity {

    @FindViewById(id = R.id.price)
    private TextView priceTv;
    @FindViewById(id = R.id.type)
    private TextView typeTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.order_no)
    private TextView orderNoTv;

    @FindViewById(id = R.id.usr)
    private TextView usrTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;

    @FindViewById(id = R.id.pic_layout)
    private LinearLayout pictureLayout;



    private FinancialEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3_detail_financial);

        Intent intent = getIntent();
        String entityStr = intent.getStringExtra("DATA");
        // Parsed once; every view below reads from this one entity.
        entity = JSONUtil.getObj(entityStr, FinancialEntity.class);


        // Only an income type of exactly "in" gets a plus sign and the first colour. Any other
        // value, null included, gets a minus sign and the second colour, so a price of 12.5 with
        // type "out" reads "-12.5".
        if("in".equals(entity.getIncomeType())){
            priceTv.setText("+" + entity.getPrice());
            priceTv.setTextColor(Color.parseColor("#15f214"));
        }else{
            priceTv.setTextColor(Color.parseColor("#ff0c0b"));
            priceTv.setText("-" + entity.getPrice());
        }

        // A payment mode outside the three matched strings leaves the type view with whatever text
        // the layout gives it.
        String payment = entity.getPayMode();
        if("wechat".equals(payment)){
            typeTv.setText("微信");
        }else if("apliay".equals(payment)){
            typeTv.setText("支付宝");
        }else if("other".equals(payment)){
            typeTv.setText("其他");
        }

        timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
        orderNoTv.setText(entity.getOrderNo());

        usrTv.setText(entity.getTargetName());
        mobileTv.setText(entity.getTargetMobile());
        remarkTv.setText(entity.getRemark());


        // The picture field is one string that ArrayUtil.strToList splits into entries. An empty
        // or null field skips the gallery completely.
        if(!TextUtils.isEmpty(entity.getPicture())){
            List<String> pictures = ArrayUtil.strToList(entity.getPicture());
            // Clearing first means the layout ends up with exactly one image per list entry.
            pictureLayout.removeAllViews();
            for (int i = 0; i < pictures.size(); i++) {
                String pic = pictures.get(i);
                ImageView imageview = new ImageView(mActivity);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageview, pic);
                // Each image is as wide as Window.getWith reports, and its height follows its
                // content. The right margin is 10 converted by Window.toPx.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.getWith(), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = Window.toPx(10f);
                imageview.setLayoutParams(params);
                pictureLayout.addView(imageview);
            }
        }

    }
}
