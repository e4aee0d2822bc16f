/*
 * Shows one road-car post handed in by the caller and turns its buttons into follow-up screens.
 * onCreate tints the status bar, builds the dialogs and reads the RoadCarEntity from the "DATA"
 * extra before initView fills the views, so the entity must be set first. Every click handler
 * reads that same entity field: dialing uses the raw phone number, the player gets only the video
 * URL, and the comment screen gets the whole entity under "DATA".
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
import com.garvorix.fangshui.entity.RoadCarEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

public class RoadCarDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.city)
    private TextView tvCity;

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.date)
    private TextView tvDate;

    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;

    @FindViewById(id = R.id.photo)
    private ImageView photoIv;

    @FindViewById(id = R.id.play)
    private ImageView playIv;

    @FindViewById(id = R.id.remark)
    private TextView remarkTv;

    @FindViewById(id = R.id.call)
    private TextView callTv;

    @FindViewById(id = R.id.comment)
    private TextView commentTv;

    private RoadCarEntity entity;
    private WaitDialog waitDialog;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_car_detail);
        // The status bar color and light-mode calls are made only on API 21 and above; older
        // devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        // The caller must put a RoadCarEntity under "DATA", as RoadCarFragment does on item click,
        // because initView dereferences it straight away.
        entity = (RoadCarEntity) getIntent().getSerializableExtra("DATA");
        initView();
    }

    private void initView() {
        String url = entity.getAvatarUrl();
        // A null or empty avatar URL falls back to the app's round launcher icon instead of trying
        // to load nothing.
        if(TextUtils.isEmpty(url)){
            avatarIv.setImageResource(R.mipmap.ic_launcher_round);
        }else{
            GeekBitmap.display(mActivity, avatarIv, url);
        }
        GeekBitmap.display(mActivity, photoIv, entity.getVideoImg());
        nameTv.setText(entity.getNickName());
        // The label shows the number after MobileUtil.getHideFourNumberMobile transforms it, while
        // the dial handler below builds its tel: URI from the untouched getMobile() value.
        mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
        tvCity.setText(entity.getCityName());
        remarkTv.setText(entity.getRemark());
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                startActivity(intent);
            }
        });
        this.playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("DATA", entity.getVideoUrl());
                startActivity(intent);
            }
        });

        this.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, RoadCarCommentActivity.class);
                intent.putExtra("DATA", entity);
                startActivity(intent);
            }
        });
        // createTime is formatted with the day-only format and shown after a fixed upload-date
        // label.
        this.tvDate.setText("上传日期: " + TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
    }
}
