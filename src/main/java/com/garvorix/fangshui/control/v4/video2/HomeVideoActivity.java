/*
 * Shows a vertically paged, full-screen list of videos that another screen passes in through the
 * intent extras "DATA" (a serializable list) and "POSITION" (the page to open on). Each bound item
 * sets up a looping player with a thumbnail, and wires buttons to dial a number, open comments,
 * pick a navigation map, or share. MyLayoutManager reports each page view as it attaches or
 * detaches. On attach, playVideo starts that page's player and stores it in currentPlayVideo,
 * which onPause and onResume then act on. onDestroy releases every player through GSYVideoManager.
 */
package com.garvorix.fangshui.control.v4.video2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.HomeVideoCommentDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.util.NavigationUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoActivity extends BaseActivity {

    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @FindViewById(id = R.id.iv_back)
    private ImageView ivBack;


    /**
     * Replaced in initView by the list from the "DATA" extra, and the adapter is built on that
     * same list.
     */
    private List<HomeVideoEntity> list = new ArrayList<>();
    private BaseQuickAdapter<HomeVideoEntity, BaseViewHolder> adapter;
    private MyLayoutManager myLayoutManager;
    /**
     * Read from the "POSITION" extra with a default of 0. It is used once, to choose the first
     * page shown.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video);
        // Makes the status bar transparent so the video can draw beneath it.
        UltimateBarX.with(this)
                .transparent()
                .applyStatusBar();
        // initView must run first, because initListener registers on myLayoutManager, which
        // initView creates.
        initView();
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
        myLayoutManager.setOnViewPagerListener(new MyLayoutManager.OnViewPagerListener() {
            @Override
            public void onPageRelease(View itemView) {
                releaseVideo(itemView);
            }

            @Override
            public void onPageSelected(View itemView) {
                playVideo(itemView);
            }
        });
    }

    private void initView() {
        // Unchecked cast. The extra must hold a List of HomeVideoEntity or this throws
        // ClassCastException.
        list = (List<HomeVideoEntity>) getIntent().getSerializableExtra("DATA");
        currentIndex = getIntent().getIntExtra("POSITION", 0);
        // One dialog is shared by every item, and each share click overwrites its fields.
        shareDialog = new ShareDialog(mActivity, true);
        // Vertical and not reversed. MyLayoutManager adds a PagerSnapHelper so scrolling settles
        // on one item per page.
        myLayoutManager = new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(myLayoutManager);
        adapter = new BaseQuickAdapter<HomeVideoEntity, BaseViewHolder>(R.layout.item_video, list) {
            @Override
            protected void convert(BaseViewHolder holder, HomeVideoEntity item) {
                // Runs on every bind, so a recycled player is fully set up again for the new item.
                StandardGSYVideoPlayer player = holder.getView(R.id.player);
                // Each bind builds a fresh thumbnail view and loads the item's videoImg into it.
                ImageView img = new ImageView(mContext);
                GeekBitmap.display(mActivity, img, item.getVideoImg());
                player.setThumbImageView(img);
                player.setThumbPlay(true);
                player.setRotateViewAuto(false);
                player.getTitleTextView().setVisibility(View.GONE);
                player.getBackButton().setVisibility(View.GONE);
                // Turns off touch gestures, hides the fullscreen button and sets looping, so a
                // page replays until another one takes over.
                player.setIsTouchWiget(false);
                player.getFullscreenButton().setVisibility(View.GONE);
                player.setNeedShowWifiTip(true);
                player.setDismissControlTime(1500);
                player.setLooping(true);
                // The second argument caches the stream while it plays. The title is empty because
                // the title view is hidden.
                player.setUp(item.getVideoUrl(), true, "");

                holder.setText(R.id.tv_time, TimeUtil.getDateToStringOrder(item.getCreateTime()))
                        .setText(R.id.tv_address, item.getAddress());
                TextView tvPhone = holder.getView(R.id.tv_phone);
                TextView tvComment = holder.getView(R.id.tv_comment);
                TextView tvLocation = holder.getView(R.id.tv_location);
                TextView tvShare = holder.getView(R.id.tv_share);
                tvPhone.setOnClickListener(v -> {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                    startActivity(intent);
                });
                tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeVideoCommentDialog dialog = new HomeVideoCommentDialog(mActivity, item.getId());
                        dialog.show();
                    }
                });
                tvLocation.setOnClickListener(v -> {
                    // If either coordinate string is null or not numeric, parsing throws here,
                    // inside the click handler.
                    double latitude = Double.parseDouble(item.getLatitude());
                    double longitude = Double.parseDouble(item.getLongitude());
                    NavigationUtil navigationUtil = new NavigationUtil(mActivity);
                    // Both show and dismiss callbacks are empty, so nothing here reacts to the map
                    // chooser.
                    navigationUtil.selectNavigationMap(latitude, longitude, item.getAddress(), new NavigationUtil.OnShowDismissListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                });
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.setTitle("防水在线APP，视频火了...");
                        shareDialog.setDescription("发布日期：" + TimeUtil.getDateToStringOrder(item.getCreateTime()));
                        shareDialog.setUrl(item.getVideoUrl());
                        shareDialog.setThumbUrl(item.getVideoImg());
                        shareDialog.show();
                        // The listener is replaced on each click, so dismissing resumes the player
                        // of whichever item was shared last.
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                player.onVideoResume();
                            }
                        });
                        // Pauses after the dialog shows, and the dismiss listener above resumes
                        // it.
                        player.onVideoPause();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        // No scroll delta has been recorded yet (mDrift is 0), yet MyLayoutManager still reports
        // each attached page as selected. So the pages at the opening position start through
        // playVideo.
        myLayoutManager.scrollToPosition(currentIndex);

    }

    /**
     * Null until the first page attaches. After that it holds the player of the most recently
     * attached page.
     */
    private StandardGSYVideoPlayer currentPlayVideo;

    /**
     * Receives each page view that MyLayoutManager reports as detached.
     */
    private void releaseVideo(View itemView) {
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) itemView.findViewById(R.id.player);
        Log.e("aaaiii", "releaseVideo: " + itemView.hashCode());
    }

    /**
     * Attach happens as soon as a page starts to scroll into view, so this can run before the snap
     * settles.
     */
    private void playVideo(View itemView) {
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) itemView.findViewById(R.id.player);
        currentPlayVideo = player;
        Log.e("aaaiii", "playVideo: " + itemView.hashCode());
        player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player in a playing state is paused; a null or idle player is left alone.
        if (currentPlayVideo != null && currentPlayVideo.isInPlayingState()) {
            currentPlayVideo.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPlayVideo != null && currentPlayVideo.isInPlayingState()) {
            currentPlayVideo.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player, including ones no longer on screen.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the UMeng share API, which needs it to finish its share
        // callbacks.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    private OrientationUtils orientationUtils;
    ShareDialog shareDialog;
}
