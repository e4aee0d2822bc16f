/*
 * Plays the URL from the "DATA" extra full screen in a looping EmptyControlVideo on a black
 * background. A 48dp close icon sits at the top left, 24dp down, and finishes the activity.
 * onPause and onResume pause and resume only while the player is in a playing state, and onDestroy
 * releases every video through GSYVideoManager.
 */
package com.garvorix.fangshui.control.v4.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.view.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 全屏播放视频：extra "DATA" 为视频地址，循环播放，左上角返回。
 */
public class VideoPlayerActivity extends BaseActivity {

    private EmptyControlVideo player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.BLACK);

        player = new EmptyControlVideo(mActivity);
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView backIv = new ImageView(mActivity);
        backIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // 12dp of padding inside the 48dp icon leaves a 24dp image in a larger touch area.
        int pad = (int) (12 * density);
        backIv.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density),
                Gravity.TOP | Gravity.LEFT);
        backParams.topMargin = (int) (24 * density);
        root.addView(backIv, backParams);
        setContentView(root);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looping is set before setUp and startPlayLogic; setUp gets the URL, true and an empty
        // title.
        player.setLooping(true);
        player.setUp(getIntent().getStringExtra("DATA"), true, "");
        player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A player that never reached a playing state is left alone here and in onResume.
        if (player.isInPlayingState()) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player.isInPlayingState()) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video the manager holds, not only this player.
        GSYVideoManager.releaseAllVideos();
    }
}
