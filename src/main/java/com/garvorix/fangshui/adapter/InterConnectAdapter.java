/*
 * Fills one list row for each InterConnectEntity: it loads the avatar and video thumbnail through
 * GeekBitmap, sets the text fields from the entity, and picks the praise icon from the entity's
 * praise flag. Taps on the call, share, comment and praise views go to the adapter's child-click
 * listener, while a tap on the avatar opens the PhotoDialog passed in through setPhotoDialog.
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
import com.garvorix.fangshui.entity.InterConnectEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class InterConnectAdapter extends BaseQuickAdapter<InterConnectEntity, BaseViewHolder> {

    /**
     * Read only when an avatar is tapped, so setPhotoDialog must be called before the first avatar
     * tap.
     */
    private PhotoDialog photoDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    public InterConnectAdapter(int layoutResId, List<InterConnectEntity> data) {
        super(layoutResId, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, final InterConnectEntity item) {
        // Registers these child views so their taps reach the item-child click listener set on the
        // adapter, which decides what each tap does.
        helper.addOnClickListener(R.id.call);
        helper.addOnClickListener(R.id.share_layout);
        helper.addOnClickListener(R.id.comment_layout);
        helper.addOnClickListener(R.id.praise_layout);

        ImageView avatarIv = helper.getView(R.id.avatar);
        TextView praiseTv = helper.getView(R.id.praise);

        GeekBitmap.display(mContext, avatarIv, item.getAvatarUrl());

        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()));
        helper.setText(R.id.city, item.getCityName());
        helper.setText(R.id.title, "说明：" + item.getRemark());
        helper.setText(R.id.date, "上传日期：" + TimeUtil.getDateToString(item.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
        helper.setText(R.id.comment, "评论" + item.getCommentCount());

        // Only the exact lowercase "y" counts as praised; "Y", "n" or a null flag all pick the
        // unpraised icon.
        Drawable praiseDrawable = "y".equals(item.getIsPraise()) ? mContext.getResources().getDrawable(R.mipmap.ic_videoorder_praised) : mContext.getResources().getDrawable(R.mipmap.ic_videoorder_praise);
        praiseTv.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable,null,null,null);
        // The 4 is in pixels, the unit setCompoundDrawablePadding takes.
        praiseTv.setCompoundDrawablePadding(4);

        helper.setText(R.id.praise, "点赞" + item.getHelpCount());

        ImageView photoIv = helper.getView(R.id.photo);
        String url = item.getVideoImg();
        GeekBitmap.display(mContext, photoIv, url);

        // Set on every bind because rows are recycled; the new listener captures the item now
        // shown, so a reused row never opens the previous item's avatar.
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }

}
