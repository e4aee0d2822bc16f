/*
 * Binds cost entries to rows showing avatar, masked mobile, city, validity in months, publish date
 * and company. Clicks on the detail, call and avatar views go to the listener the owning screen
 * registers on the adapter.
 */
package com.garvorix.fangshui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.CostEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class CostAdapter extends BaseQuickAdapter<CostEntity, BaseViewHolder> {
    public CostAdapter(int layoutResId, List<CostEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CostEntity item) {

        // Registering these child ids makes the adapter pass their taps to its item-child click
        // listener instead of handling them here.
        helper.addOnClickListener(R.id.detail);
        helper.addOnClickListener(R.id.callbtn);
        helper.addOnClickListener(R.id.avatar);

        ImageView avatar = helper.getView(R.id.avatar);

        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());
        helper.setText(R.id.name, item.getNickName())
              .setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()))
              .setText(R.id.city, item.getCityName())
              .setText(R.id.day, "有效期："+item.getMonthCount()+"个月")
              .setText(R.id.date, "发布日期："+ TimeUtil.getDateToStringOrder(item.getCreateTime()))
                .setText(R.id.company_name, "发布单位："+item.getCompanyName())
        ;
    }
}
