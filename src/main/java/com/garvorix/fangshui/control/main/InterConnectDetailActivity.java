/*
 * Shows one InterConnectEntity, taken from the intent's "DATA" extra, with its author, masked
 * mobile number, city, date, remark and video cover. Taps become actions: dialing the number,
 * playing the video, sharing it, opening the comment screen with the same entity, and sending a
 * praise. The comment count starts from the entity and is then replaced by the count in any
 * CommentEvent received while the activity is registered on the default EventBus, which lasts from
 * onCreate until onDestroy.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.CommentEvent;
import com.garvorix.fangshui.entity.InterConnectEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */
public class InterConnectDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.date)
    private TextView timeTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.photo)
    private ImageView photoIv;
    @FindViewById(id = R.id.play)
    private ImageView playIv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.share_layout)
    private RelativeLayout rvShare;
    @FindViewById(id = R.id.comment)
    private TextView tvComment;
    @FindViewById(id = R.id.comment_layout)
    private RelativeLayout rvComment;
    @FindViewById(id = R.id.praise)
    private TextView tvPraise;
    @FindViewById(id = R.id.praise_layout)
    private RelativeLayout rvPraise;
    /**
     * Filled from the "DATA" extra in onCreate before initView reads it. Its values are never
     * changed here, so any count shown later is derived from the values it arrived with.
     */
    private InterConnectEntity entity;

    private ShareDialog shareDialog;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onCommentChange receive events while the comment screen is open on top.
        // It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_inter_connect_detail);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        entity = (InterConnectEntity) getIntent().getSerializableExtra("DATA");
        initView();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the TextView can be set directly
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(CommentEvent event) {
        tvComment.setText("评论" + event.getCount());
    }

    private void initView() {
        String avatarUrl = entity.getAvatarUrl();
        // An empty or null avatar URL falls back to the launcher icon instead of loading an image.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarIv.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            GeekBitmap.display(mActivity, avatarIv, avatarUrl);
        }
        GeekBitmap.display(mActivity, photoIv, entity.getVideoImg());
        nameTv.setText(entity.getNickName());
        // The label shows the number after it passes through MobileUtil.getHideFourNumberMobile,
        // while the call button dials the full number from the entity.
        mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
        cityTv.setText(entity.getCityName());
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it needs no call
                // permission and does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                startActivity(intent);
            }
        });
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("DATA", entity.getVideoUrl());
                startActivity(intent);
            }
        });
        rvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.setThumbUrl(entity.getVideoImg());
                shareDialog.setUrl(entity.getVideoUrl());
                shareDialog.setDescription(entity.getRemark());
                shareDialog.show();
            }
        });
        tvComment.setText("评论" + entity.getCommentCount());
        rvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, InterConnectCommentActivity.class);
                // Passes the same entity on under "DATA", the key that the comment screen reads.
                intent.putExtra("DATA", entity);
                startActivity(intent);
            }
        });
        rvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise();
            }
        });
        Drawable emptyDrawable;
        // Only the exact string "y" counts as already praised; any other value, null included,
        // shows the unpraised icon.
        if ("y".equals(entity.getIsPraise())) {
            emptyDrawable = getResources().getDrawable(R.mipmap.ic_videoorder_praised);
        } else {
            emptyDrawable = getResources().getDrawable(R.mipmap.ic_videoorder_praise);
        }
        tvPraise.setCompoundDrawablesWithIntrinsicBounds(emptyDrawable, null, null, null);
        // The padding is in pixels, not dp.
        tvPraise.setCompoundDrawablePadding(4);
        tvPraise.setText("点赞" + entity.getHelpCount());

        timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
        remarkTv.setText(entity.getRemark());
    }

    private void praise() {
        // The wait dialog covers the request and is dismissed on any response.
        waitDialog.show();
        MainBo.liveAddClick(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    Drawable emptyDrawable;
                    emptyDrawable = getResources().getDrawable(R.mipmap.ic_videoorder_praised);
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(emptyDrawable, null, null, null);
                    tvPraise.setCompoundDrawablePadding(4);
                    // The count is built from the entity's unchanged helpCount, so a helpCount of
                    // 7 shows "点赞8" after every successful praise; the entity itself is not
                    // updated.
                    tvPraise.setText("点赞" + (entity.getHelpCount() + 1));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
