/*
 * Shows one video order fetched by id: the poster's avatar, name, masked mobile and city, plus the
 * cover, creation time and remark. The id comes from the ID intent extra, and the wait dialog
 * stays up until the server replies. The call and play buttons are wired only after a successful
 * load, since both need fields of the loaded entity.
 */
package com.garvorix.fangshui.control.v4.videoorder;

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
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.v4.video.VideoPlayerActivity;
import com.garvorix.fangshui.entity.VideoOrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

/**
 * 视频订单详情
 */
public class VideoOrderDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.photo)
    private ImageView photoIv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.play)
    private ImageView playIv;
    @FindViewById(id = R.id.date)
    private TextView timeTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_videoorder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog=new WaitDialog(mActivity);
        initData();
    }

    private void initData() {
        // -1 is the fallback when the caller passes no ID; it is still sent to the server.
        final int orderId = getIntent().getIntExtra("ID", -1);
        waitDialog.show();
        MainBo.getVideoOrderDetail(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()){
                    final VideoOrderEntity entity=result.getObj(VideoOrderEntity.class);
                    String url=entity.getAvatarUrl();
                    if (TextUtils.isEmpty(url)) {
                        // An empty avatar URL falls back to the app icon.
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, url);
                    }
                    GeekBitmap.display(mActivity,photoIv,entity.getVideoImg());
                    nameTv.setText(entity.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the full, unmasked number filled
                            // in; the user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +entity.getMobile()));
                            startActivity(intent);
                        }
                    });
                    playIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mActivity, VideoPlayerActivity.class);
                            // The player receives the video URL under the DATA key.
                            intent.putExtra("DATA",entity.getVideoUrl());
                            startActivity(intent);
                        }
                    });
                    // createTime is formatted with the library's hour-minute pattern.
                    timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(),TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                    remarkTv.setText(entity.getRemark());
                }else{
                    // On failure, the views keep their layout defaults and neither button
                    // responds.
                    result.printErrorMsg();
                }
            }
        });
    }
}
