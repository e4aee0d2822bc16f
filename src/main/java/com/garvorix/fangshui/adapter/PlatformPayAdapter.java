/*
 * Binds one platform payment record: the payment method icon and label, the total, the creation
 * time, and one inflated sub-row for each line item in the record's payEvent list.
 */
package com.garvorix.fangshui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.utils.TimeUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.PostageEntity;

import java.util.List;

public class PlatformPayAdapter extends BaseQuickAdapter<PostageEntity, BaseViewHolder> {

    public PlatformPayAdapter(int layoutResId, List<PostageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostageEntity item) {

        ImageView icon = helper.getView(R.id.icon);
        // Only a case-insensitive match of alipay selects the Alipay look; any other mode, null
        // included, falls to WeChat Pay. Calling equalsIgnoreCase on the literal keeps a null mode
        // from throwing.
        if("alipay".equalsIgnoreCase(item.getPayMode())){
            icon.setImageResource(R.mipmap.ic_alipay);
            helper.setText(R.id.pay_type,"支付宝支付");
        }else{
            icon.setImageResource(R.mipmap.ic_wechatpay);
            helper.setText(R.id.pay_type,"微信支付");
        }

        // toPlainString prints the total without an exponent, e.g. 1E+2 comes out as 100.
        helper.setText(R.id.price, "¥" + item.getTotalPrice().toPlainString());
        helper.setText(R.id.date, TimeUtil.getDateToStringss(item.getCreateTime()));


        LinearLayout ll_container = helper.getView(R.id.ll_container);
        List<PostageEntity> list = item.getPayEvent();
        // Cleared before the loop because the container is recycled with the holder and would
        // otherwise keep the previous record's rows.
        ll_container.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            PostageEntity entity = list.get(i);
            View view = mLayoutInflater.inflate(R.layout.item_platform_pay_list_item, null);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_price = view.findViewById(R.id.tv_price);
            // Each sub-row shows name*quantity, e.g. quantity 2 gives name*2, beside its price
            // with a ¥ prefix.
            tv_name.setText(entity.getName()+"*" + entity.getNum());
            tv_price.setText("¥" + entity.getPrice().toString());
            ll_container.addView(view);
        }
    }
}
