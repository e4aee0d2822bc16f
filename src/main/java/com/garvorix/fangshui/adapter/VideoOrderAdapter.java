/*
 * Binds one video order row: poster details, remark, order date, the publicity day count, comment
 * and praise counts, and the video cover. Call, play, share, comment and praise taps are only
 * registered here and are handled by the owner's item-child listener. The avatar tap shows the
 * PhotoDialog set through setPhotoDialog. The praise icon reflects whether the current item is
 * marked as praised.
 */
package com.garvorix.fangshui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.VideoOrderEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class VideoOrderAdapter extends BaseQuickAdapter<VideoOrderEntity,BaseViewHolder> {

    public VideoOrderAdapter(int layoutResId, List<VideoOrderEntity> data) {
        super(layoutResId, data);
    }

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    private PhotoDialog photoDialog;

    @Override
    protected void convert(BaseViewHolder helper, VideoOrderEntity item) {

        // Each of these ids reaches the same OnItemChildClickListener, which tells them apart by
        // view id.
        helper.addOnClickListener(R.id.call);
        helper.addOnClickListener(R.id.play);
        helper.addOnClickListener(R.id.share_layout);
        helper.addOnClickListener(R.id.comment_layout);
        helper.addOnClickListener(R.id.praise_layout);

        ImageView avatar = helper.getView(R.id.avatar);
        TextView  praise = helper.getView(R.id.praise);
        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()));
        helper.setText(R.id.city, item.getCityName());
        helper.setText(R.id.title,"说明："+item.getRemark());

        helper.setText(R.id.date, "下单日期："+TimeUtil.getDateToString(item.getCreateTime()));
        // A day count of 7 reads 公示天数：7天.
        helper.setText(R.id.day,"公示天数："+item.getDayCount()+"天");
        helper.setText(R.id.comment,"评论："+item.getCommentCount());

        // Only an exact lowercase y picks the praised icon; any other value, null included, shows
        // the plain one, and calling equals on the literal keeps null from throwing. Set on every
        // bind because a recycled TextView keeps its previous drawable.
        Drawable drawable = "y".equals(item.getIsPraise())?mContext.getResources().getDrawable(R.mipmap.ic_videoorder_praised):mContext.getResources().getDrawable(R.mipmap.ic_videoorder_praise);

        praise.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        // setCompoundDrawablePadding takes pixels, so this gap is 4 px whatever the screen
        // density.
        praise.setCompoundDrawablePadding(4);
        helper.setText(R.id.praise,"点赞："+item.getHelpCount());
        ImageView photo = helper.getView(R.id.photo);
        String url = item.getVideoImg();
        GeekBitmap.display(mContext, photo, url);
        // Re-set on every bind so the listener captures this row's avatar URL; photoDialog must be
        // set beforehand.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }
}
