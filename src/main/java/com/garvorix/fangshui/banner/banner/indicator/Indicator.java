/*
 * Banner overlays getIndicatorView and reports each page change here.
 */
package com.garvorix.fangshui.banner.banner.indicator;

import android.view.View;

/**
 * 轮播指示器：count 页中的第 position 页被选中时刷新。
 */
public interface Indicator {

    View getIndicatorView();

    void onPageChanged(int count, int position);
}
