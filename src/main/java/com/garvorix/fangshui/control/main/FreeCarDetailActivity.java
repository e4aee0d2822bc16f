/*
 * Read-only detail page for a FreeCarEntity passed as a serializable "DATA" extra. It shows the
 * avatar, video cover, name, masked phone number, route addresses, remark, creation time and day
 * count. The call button opens the dialer with the full number, and the play button hands the
 * video URL to VideoPlayerActivity. onCreate must read the entity before initView, because
 * initView uses it right away.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.v4.video.VideoPlayerActivity;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.FreeCarEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

public class FreeCarDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.photo)
    private ImageView photoIv;
    @FindViewById(id = R.id.play)
    private ImageView playIv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.out_time)
    private TextView timeOutTv;
    @FindViewById(id = R.id.soruce_city)
    private TextView soruceCity;
    @FindViewById(id = R.id.target_city)
    private TextView targetCity;
    @FindViewById(id = R.id.channel_city)
    private TextView channelCity;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;

    private FreeCarEntity entity;
    private ShareDialog shareDialog;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_car_detail);
        // The white status bar and its light-mode icons are set only on API 21 and above. Older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);

            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);

        // The entity must be read before initView, which dereferences it on its first line.
        entity = (FreeCarEntity)getIntent().getSerializableExtra("DATA");
        initView();
    }

    private void initView(){

        String avater = entity.getAvatarUrl();
        // A null or empty avatar URL shows the launcher icon instead of trying to load an empty
        // address.
        if(TextUtils.isEmpty(avater)){
            avatarIv.setImageResource(R.mipmap.ic_launcher_round);
        }else{
            GeekBitmap.display(mActivity, avatarIv, avater);
        }
        GeekBitmap.display(mActivity, photoIv, entity.getVideoImg());
        nameTv.setText(entity.getNickName());
        // Only the displayed number is masked. The call button below dials the full number from
        // the entity.
        mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
        soruceCity.setText(entity.getSoruceAddress());
        targetCity.setText(entity.getTargetAddress());
        // A null or empty channel address is shown as an empty string.
        channelCity.setText(TextUtils.isEmpty(entity.getChannelAddress())?"":entity.getChannelAddress());
        remarkTv.setText(entity.getRemark());

        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and lets the user place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                startActivity(intent);
            }
        });

        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("DATA", entity.getVideoUrl());
                startActivity(intent);
            }
        });

        timeOutTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_DATE_FORMAT));
        // For a day count of 3, this reads "公示天数: 3天".
        dayTv.setText("公示天数: "+ entity.getDayCount()+"天");

    }
}
