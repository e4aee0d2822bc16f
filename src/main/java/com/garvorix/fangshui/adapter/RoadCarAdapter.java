/*
 * Binds one row per RoadCarEntity: poster avatar, nickname, masked mobile, city, remark, creation
 * day and a video cover image. Call and comment taps go to the item-child listener set by the
 * owner. An avatar tap opens the PhotoDialog supplied through setPhotoDialog.
 */
package com.garvorix.fangshui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.RoadCarEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class RoadCarAdapter extends BaseQuickAdapter<RoadCarEntity,BaseViewHolder> {

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    /**
     * Must be set through setPhotoDialog before any avatar is tapped, because the click handler
     * calls it without a check.
     */
    private PhotoDialog photoDialog;

    public RoadCarAdapter(int layoutResId, List<RoadCarEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoadCarEntity item) {

        // Registered here and handled by the owner's OnItemChildClickListener, which tells them
        // apart by view id.
        helper.addOnClickListener(R.id.call);
        helper.addOnClickListener(R.id.comment);
        ImageView avatar = helper.getView(R.id.avatar);
        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()));
        helper.setText(R.id.city, item.getCityName());
        helper.setText(R.id.remark, item.getRemark());

        // The creation time is shown as a day, formatted with TimeUtil.DEFAULT_DAY_FORMAT.
        helper.setText(R.id.date, TimeUtil.getDateToString(item.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
        ImageView photo = helper.getView(R.id.photo);
        String url = item.getVideoImg();
        GeekBitmap.display(mContext, photo, url);
        // Re-set on each bind so the listener captures this row's item and opens its avatar URL.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }
}
