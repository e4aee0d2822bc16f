/*
 * Banner calls this with the tapped page's data item and position.
 */
package com.garvorix.fangshui.banner.banner.listener;

/**
 * 轮播图点击
 */
public interface OnBannerListener<T> {

    void OnBannerClick(T data, int position);
}
