/*
 * Opens ImageviewPageActivity to page through a list of picture strings, sending the list as one
 * JSON string and the start position as an int.
 */
package com.garvorix.fangshui.dialog;

import android.content.Context;
import android.content.Intent;

import com.manggeek.android.geek.utils.JSONUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图翻页查看：交给 ImageviewPageActivity 显示图片列表，从 index 那张开始。
 */
public class ViewpagerDialog {

    private Context mContext;
    /**
     * Starts as an empty list, so show() still works when setPictureList was never called.
     */
    private List<String> pictureList = new ArrayList<>();
    private int index;

    public ViewpagerDialog(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference, not a copy, and index is not range-checked here.
     */
    public void setPictureList(List<String> pictureList, int index) {
        this.pictureList = pictureList;
        this.index = index;
    }

    public void show() {
        Intent intent = new Intent(mContext, ImageviewPageActivity.class);
        // The list goes into the Intent as a single JSON string under the activity's PICLIST key,
        // not as a list extra.
        intent.putExtra(ImageviewPageActivity.PICLIST, JSONUtil.toString(pictureList));
        intent.putExtra(ImageviewPageActivity.INDEX, index);
        mContext.startActivity(intent);
    }
}
