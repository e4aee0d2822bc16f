/*
 * A GSY video player that builds itself from its own empty_control_video layout and turns off
 * drag-to-seek, drag volume and drag brightness.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvorix.fangshui.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 无任何操作控件的播放器布局
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The parent runs first, so the three flags are cleared afterwards whatever it set.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进
        mChangePosition = false;

        //不给触摸音量
        mChangeVolume = false;

        //不给触摸亮度
        mBrightness = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public int getLayoutId() {
        // The player inflates this layout instead of the standard control layout.
        return  R.layout.empty_control_video;
    }

}
