/*
 * Binds each BannerEntity into a public-notice row with the poster's avatar, name, masked mobile,
 * city, publish date, display days and one picture, with no title, remark or expand state. The
 * call button opens the phone dialer for the item's mobile number. Tapping the avatar or the
 * picture shows it in the PhotoDialog given through setPhotoDialog, which must be set before any
 * tap.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

/**
 * 公示
 */

public class AdvestTwoAdapter extends BaseQuickAdapter<BannerEntity,BaseViewHolder> {
    public AdvestTwoAdapter(int layoutResId, List<BannerEntity> data) {
        super(layoutResId, data);
    }

    private PhotoDialog photoDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BannerEntity item) {

        final CircleImageView avatar = (CircleImageView) helper.getView(R.id.avatar);
        TextView name = (TextView) helper.getView(R.id.name);
        TextView mobile = (TextView) helper.getView(R.id.mobile);
        TextView city = (TextView) helper.getView(R.id.city);
        TextView call = (TextView) helper.getView(R.id.call);
        TextView date = (TextView) helper.getView(R.id.date);
        TextView day = (TextView) helper.getView(R.id.day);
        ImageView image_view = (ImageView) helper.getView(R.id.image_view);

        // The URL is kept final so the avatar click listener can show the same value used here.
        final String avatarUrl = item.getAvatarUrl();
        // An empty or null URL shows the launcher icon instead of loading an image.
        if (TextUtils.isEmpty(avatarUrl))
            avatar.setImageResource(R.mipmap.ic_launcher_round);
        else GeekBitmap.display(mContext,avatar,avatarUrl);

        name.setText(item.getNickName());
        mobile.setText(MobileUtil.getHideFourNumberMobile(item.getMobile()));
        city.setText(item.getCityName());
        // TimeUtil formats the create time after a fixed label.
        date.setText("发布日期："+ TimeUtil.getDateToStringss(item.getCreateTime()));
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                mContext.startActivity(intent);
            }
        });
        GeekBitmap.display(mContext,image_view, item.getPic());
        day.setText("公示天数："+item.getDayCount()+"天");

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(avatarUrl);
            }
        });
        // The picture URL is read from the item when tapped and shown in the shared dialog.
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getPic());
            }
        });
    }
}
