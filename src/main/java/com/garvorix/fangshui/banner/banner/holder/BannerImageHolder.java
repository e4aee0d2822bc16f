/*
 * Wraps the ImageView of one banner page, which Banner adds, clicks and removes.
 */
package com.garvorix.fangshui.banner.banner.holder;

import android.widget.ImageView;

/**
 * 一页轮播图的图片
 */
public class BannerImageHolder {

    public ImageView imageView;

    public BannerImageHolder(ImageView imageView) {
        this.imageView = imageView;
    }
}
