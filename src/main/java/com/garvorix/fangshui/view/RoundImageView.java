/*
 * Rounded image for banner slides. It sets center-crop scaling and a 5 dp corner radius, converted
 * to pixels with the screen density, on top of the clipping done by RoundedImageView.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvorix.fangshui.view.round.RoundedImageView;

/**
 * 轮播图用的圆角图片（圆角 5dp），铺满裁剪。
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setCornerRadius(5 * context.getResources().getDisplayMetrics().density);
    }
}
