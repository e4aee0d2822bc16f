/*
 * Holds the data list behind a Banner and creates one full-size, centre-cropped ImageView per
 * page. Subclasses supply onBindView to load an item into that view, and Banner passes each page's
 * position and the total count.
 */
package com.garvorix.fangshui.banner.banner.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvorix.fangshui.banner.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播的数据：每条数据一页，页面是一个铺满的 ImageView，由 onBindView 填图。
 */
public abstract class BannerImageAdapter<T> {

    private List<T> mDatas = new ArrayList<>();

    public BannerImageAdapter(List<T> datas) {
        // A null list is replaced by an empty one, so getRealCount returns 0; otherwise the
        // caller's list is kept, not copied.
        if (datas != null) {
            mDatas = datas;
        }
    }

    public int getRealCount() {
        return mDatas.size();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public BannerImageHolder onCreateHolder(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    public abstract void onBindView(BannerImageHolder holder, T data, int position, int size);
}
