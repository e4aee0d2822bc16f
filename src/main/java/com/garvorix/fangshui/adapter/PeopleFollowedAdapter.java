/*
 * Binds each followed person's row in a list: avatar, name, masked mobile, city, a
 * self-introduction that folds to two lines behind a toggle, and a row of picture thumbnails. The
 * fold state lives in mTextStateList, keyed by the item id, so it survives view recycling. On the
 * first bind the text is measured once before drawing and the result is recorded; later binds just
 * replay the recorded state. Taps on the call button, avatar, follow button and evaluation view go
 * to the item-child click listener that the owner sets on the adapter. Toggle taps and thumbnail
 * taps are handled here.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.AddPeopleEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class PeopleFollowedAdapter extends BaseQuickAdapter<AddPeopleEntity,BaseViewHolder> {

    private ViewpagerDialog viewpagerDialog;

    public void setViewpagerDialog(ViewpagerDialog viewpagerDialog) {
        this.viewpagerDialog = viewpagerDialog;
    }


    public PeopleFollowedAdapter(int layoutResId, List<AddPeopleEntity> data) {
        super(layoutResId, data);
    }


    /**
     * 最大显示行数
     */
    private final int MAX_LINE_COUNT = 2;

    /**
     * 未知状态
     */
    private final int STATE_UNKNOW = -1;

    /**
     * 不需要展开和收缩(内容小于等于最大显示行)
     */
    private final int STATE_NOT_OVERFLOW = 1;

    /**
     * 收缩
     */
    private final int STATE_COLLAPSED = 2;

    /**
     * 展开
     */
    private final int STATE_EXPANDED = 3;

    // 列表每个item的展开/收缩状态，以item的id为键
    private SparseArray<Integer> mTextStateList = new SparseArray<>();
    /**
     * Runs on every bind, including when a recycled holder is rebound, so each view's state is set
     * fresh here rather than assumed.
     */
    @Override
    protected void convert(BaseViewHolder helper, AddPeopleEntity item) {


        // These ids are only registered here; their clicks reach the OnItemChildClickListener set
        // on this adapter by its owner, which tells them apart by view id.
        helper.addOnClickListener(R.id.callbtn);
        helper.addOnClickListener(R.id.head_img);
        helper.addOnClickListener(R.id.follow);
        helper.addOnClickListener(R.id.evaluation);
        CircleImageView head_img = (CircleImageView)helper.getView(R.id.head_img);
        TextView name = (TextView)helper.getView(R.id.name);
        TextView mobile = (TextView)helper.getView(R.id.mobile);
        TextView city = (TextView)helper.getView(R.id.city);
        TextView callbtn = (TextView)helper.getView(R.id.callbtn);
        TextView followbtn = (TextView)helper.getView(R.id.follow);
        TextView my_introduce = (TextView)helper.getView(R.id.my_introduce);
        TextView extend = (TextView)helper.getView(R.id.extend);

        // Integer.parseInt throws NumberFormatException if the id is not a decimal int, so ids
        // must be numeric. An id not yet in the map yields STATE_UNKNOW, meaning its text has
        // never been measured.
        Integer state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
            // The line count is only known after layout, so the check waits for the next pre-draw
            // pass, which comes after the full text below has been set with no line limit.
            my_introduce.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed first so the measurement runs once per bind instead of on every
                    // frame.
                    my_introduce.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: a remark that wraps to 5 lines exceeds MAX_LINE_COUNT of 2, so it
                    // is clipped to 2 lines and marked collapsed. A remark that fits in 2 lines
                    // hides the toggle and is marked as needing none.
                    if (my_introduce.getLineCount() > MAX_LINE_COUNT) {
                        //控制展开/收缩的View的显示状态
                        //收缩
                        my_introduce.setMaxLines(MAX_LINE_COUNT);
                        //显示展开
                        extend.setVisibility(View.VISIBLE);
                        extend.setText("全文");
                        //收缩
                        mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                    } else {
                        //不需要展开/收缩功能
                        extend.setVisibility(View.GONE);
                        //不需要展开/收缩功能
                        mTextStateList.put(Integer.parseInt(item.getId()), STATE_NOT_OVERFLOW);
                    }
                    // Returning true lets this frame draw, now with the clipped line limit.
                    return true;
                }
            });
            //初始显示
            my_introduce.setMaxLines(Integer.MAX_VALUE);
            my_introduce.setText(item.getRemark());
        } else {
            // Replays the recorded state without measuring again. Each case sets both the line
            // limit and the toggle, because a recycled holder may still carry another item's
            // values.
            switch (state) {

                case STATE_NOT_OVERFLOW://整个内容可以显示出来
                    //控制展开/收缩的View的显示状态
                    //设置展开的View不可见
                    extend.setVisibility(View.GONE);
                    break;

                case STATE_COLLAPSED://收缩
                    my_introduce.setMaxLines(MAX_LINE_COUNT);
                    extend.setVisibility(View.VISIBLE);
                    extend.setText("全文");
                    break;

                case STATE_EXPANDED://展开
                    my_introduce.setMaxLines(Integer.MAX_VALUE);
                    extend.setVisibility(View.VISIBLE);
                    extend.setText("收起");
                    break;
            }
            my_introduce.setText(item.getRemark());
        }
        // Set on every bind so the closure holds this row's item and views. The state is read at
        // tap time, so repeated taps alternate between collapsed and expanded; in the not-overflow
        // or unknown state a tap changes nothing.
        extend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {//收缩  -- 点击后  -- 》展开
                    my_introduce.setMaxLines(Integer.MAX_VALUE);
                    extend.setText("收起");
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {//展开  -- 点击后  -》 收缩
                    my_introduce.setMaxLines(MAX_LINE_COUNT);
                    extend.setText("全文");
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                }
            }
        });
        GeekBitmap.display(mContext,head_img,item.getAvatarUrl());
        name.setText(item.getNickName()+"");
        mobile.setText(MobileUtil.getHideFourNumberMobile(item.getMobile()));
        city.setText(item.getCityName());
        my_introduce.setText(item.getRemark()+"");
        // The follow button shows this fixed label for every row, whatever the item holds.
        followbtn.setText("取消关注");
        LinearLayout pic_layout = (LinearLayout)helper.getView(R.id.pic_layout);

        // The picture field is a single string, turned into a list by ArrayUtil.strToList before
        // the thumbnails are built.
        List<String> list = ArrayUtil.strToList(item.getPicture());
        initPicLayout(list,pic_layout);
    }

    /**
     * Rebuilds the thumbnail area from scratch. The outer loop runs once, so one horizontal row
     * holds pictures 0 to 2. With 5 pictures j runs 0, 1, 2 and the rest are not shown; with none,
     * an empty row is still added with its top margin.
     */
    private void initPicLayout(List<String> picList, LinearLayout pic_layout) {
        // The container is recycled with the holder, so old thumbnails are cleared before new ones
        // are added.
        pic_layout.removeAllViews();
        int size = picList.size();
        int row = size / 3;
        int sell = size % 3;
        for (int i = 0; i < 1; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int start = 3 * i;
            for (int j = start + 0; j < size && j < start + 3; j++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mContext, imageView, picList.get(j));
                // Each thumbnail gets a square size from Window.toPx(100) and a gap of
                // Window.toPx(10) on its right.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                lp.rightMargin = Window.toPx(10);
                linearLayout.addView(imageView, lp);

                // A final copy of j for the click listener to capture.
                final int position = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the whole list as JSON under PICLIST and the tapped
                        // position under INDEX.
                        Intent intent = new Intent(mContext, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", position);
                        mContext.startActivity(intent);
                    }
                });

            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Window.toPx(10);
            pic_layout.addView(linearLayout, layoutParams);
        }
    }

}
