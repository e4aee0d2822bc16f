/*
 * Binds free-ride entries to rows: avatar, masked mobile, start, destination and via addresses,
 * remark, departure date, listed days and a video image. Taps on the call view go to the adapter's
 * item-child click listener. Avatar taps open the photo dialog, which must be set through
 * setPhotoDialog before any avatar is tapped.
 */
package com.garvorix.fangshui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.FreeCarEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class FreeCarAdapter extends BaseQuickAdapter<FreeCarEntity, BaseViewHolder> {

    private PhotoDialog photoDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    public FreeCarAdapter(int layoutResId, List<FreeCarEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FreeCarEntity item) {

        helper.addOnClickListener(R.id.call);
        ImageView avatar = helper.getView(R.id.avatar);
        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());

        // A null or empty via address shows an empty string after its label instead of the word
        // null. The departure date is createTime formatted with TimeUtil.DEFAULT_DATE_FORMAT.
        helper.setText(R.id.name, item.getNickName())
                .setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()))
                .setText(R.id.soruce_city, "始发地: "+item.getSoruceAddress())
                .setText(R.id.target_city, "目的地: "+item.getTargetAddress())
                .setText(R.id.channel_city, "途径地: "+ (TextUtils.isEmpty(item.getChannelAddress()) ? "":item.getChannelAddress()))
                .setText(R.id.remark, item.getRemark())
                .setText(R.id.out_time, "出发日期: "+ TimeUtil.getDateToString(item.getCreateTime(), TimeUtil.DEFAULT_DATE_FORMAT))
                .setText(R.id.day, "公示天数: "+item.getDayCount()+"天");

        ImageView photo = helper.getView(R.id.photo);
        String url = item.getVideoImg();
        GeekBitmap.display(mContext, photo, url);

        // Passes this entry's avatar URL to the shared photo dialog.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }
}
