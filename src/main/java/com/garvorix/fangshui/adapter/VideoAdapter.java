/*
 * Binds one VideoEntity row: poster avatar, nickname, masked mobile, city, a labeled title, a
 * labeled upload date and the video cover image. The call tap goes to the owner's item-child
 * listener. An avatar tap shows the PhotoDialog set through setPhotoDialog, which must happen
 * before any avatar is tapped.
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
import com.garvorix.fangshui.entity.VideoEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoEntity,BaseViewHolder> {

    public VideoAdapter(int layoutResId, List<VideoEntity> data) {
        super(layoutResId, data);
    }

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    private PhotoDialog photoDialog;

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {

        // Only registered here; the owner's OnItemChildClickListener receives the tap and
        // identifies it by view id.
        helper.addOnClickListener(R.id.call);
        ImageView avatar = helper.getView(R.id.avatar);
        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()));
        helper.setText(R.id.city, item.getCityName());
        helper.setText(R.id.title, "标题："+item.getTitle());

        // Uses the single-argument TimeUtil.getDateToString, so the date appears in that helper's
        // default format after the upload-date label.
        helper.setText(R.id.date, "上传日期："+TimeUtil.getDateToString(item.getCreateTime()));
        ImageView photo = helper.getView(R.id.photo);
        String url = item.getVideoImg();
        GeekBitmap.display(mContext, photo, url);
        // Re-set on every bind so the listener captures this row's avatar URL.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }
}
