/*
 * Binds each AddPeopleEntity into a list row showing the avatar, name, masked mobile, city, an
 * introduction that can be expanded or collapsed, a follow button, and one row of pictures. The
 * collapse state of each introduction is kept in a SparseArray keyed by the item id, so a recycled
 * row gets back the state it had. A row with no stored state is measured on its first pre-draw
 * pass after the full text is set. Clicks on four child views are registered with BaseQuickAdapter
 * for its item-child click listener. Tapping a picture opens ImageviewPageActivity with the whole
 * picture list and the tapped index.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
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

/**
 * 加人
 */

public class AddPeopleAdapter extends BaseQuickAdapter<AddPeopleEntity,BaseViewHolder> {

    private ViewpagerDialog viewpagerDialog;

    public void setViewpagerDialog(ViewpagerDialog viewpagerDialog) {
        this.viewpagerDialog = viewpagerDialog;
    }

    /**
     * A collapsed introduction shows this many lines, and only text longer than this gets the
     * expand/collapse toggle.
     */
    private final int MAX_LINE_COUNT = 2;
    /**
     * -1 marks an item that has not been measured yet. It is also the default the state lookup
     * returns for ids never stored.
     */
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;

    /**
     * Maps the numeric item id to one of the STATE_ codes. It lives as long as the adapter, so the
     * states outlast row recycling.
     */
    private SparseArray<Integer> mTextStateList;

    public AddPeopleAdapter(int layoutResId, List<AddPeopleEntity> data) {
        super(layoutResId, data);
        mTextStateList = new SparseArray<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, final AddPeopleEntity item) {

        helper.addOnClickListener(R.id.callbtn);
        helper.addOnClickListener(R.id.head_img);
        helper.addOnClickListener(R.id.follow);
        helper.addOnClickListener(R.id.evaluation);

        CircleImageView head_img = (CircleImageView) helper.getView(R.id.head_img);
        TextView name = helper.getView(R.id.name);
        TextView mobile = helper.getView(R.id.mobile);
        TextView city = helper.getView(R.id.city);
        TextView callbtn = helper.getView(R.id.callbtn);
        TextView my_introduce = helper.getView(R.id.my_introduce);
        TextView follow = helper.getView(R.id.follow);
        TextView extend = helper.getView(R.id.extend);

        // The item id must be a numeric string, or Integer.parseInt throws NumberFormatException
        // here and in the listeners below.
        int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);

        switch (state) {
            case STATE_UNKNOW:
                // The line count is only known after layout, so the decision is put off until just
                // before the first draw.
                my_introduce.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it runs once per bind instead of on
                        // every later redraw.
                        my_introduce.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a 5-line introduction is greater than 2, so it is cut to 2
                        // lines with "全文" shown and stored as collapsed. A 2-line one hides the
                        // toggle.
                        if (my_introduce.getLineCount() > MAX_LINE_COUNT) {
                            //设置最大显示行数
                            my_introduce.setMaxLines(MAX_LINE_COUNT);
                            //设置展开收起可见并显示对应文字
                            extend.setVisibility(View.VISIBLE);
                            extend.setText("全文");
                            //设置初始状态为收起
                            mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                        } else {
                            //设置点击收起展开不可见
                            extend.setVisibility(View.GONE);
                            //设置当前状态为无需展开收起
                            mTextStateList.put(Integer.parseInt(item.getId()), STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets the current frame draw with the new max lines.
                        return true;
                    }
                });
                // Lines are unlimited before the text is set so the pre-draw measurement counts
                // the full text and not a recycled row's earlier limit.
                my_introduce.setMaxLines(Integer.MAX_VALUE);
                my_introduce.setText(item.getRemker());
                break;
            // Rows that were already measured restore their layout directly, without another
            // measuring pass.
            case STATE_NOT_OVERFLOW:
                extend.setVisibility(View.GONE);
                my_introduce.setText(item.getRemker());
                break;
            case STATE_COLLAPSED:
                my_introduce.setMaxLines(MAX_LINE_COUNT);
                extend.setVisibility(View.VISIBLE);
                extend.setText("全文");
                my_introduce.setText(item.getRemker());
                break;
            case STATE_EXPANDED:
                my_introduce.setMaxLines(Integer.MAX_VALUE);
                extend.setVisibility(View.VISIBLE);
                extend.setText("收起");
                my_introduce.setText(item.getRemker());
                break;
        }
        // The state is read again at click time because the pre-draw pass may have stored it after
        // this bind. A not-overflowing or still-unknown item ignores the click.
        extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    my_introduce.setMaxLines(Integer.MAX_VALUE);
                    extend.setText("收起");
                    //记录当前的状态为展开
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    my_introduce.setMaxLines(MAX_LINE_COUNT);
                    extend.setText("全文");
                    //记录当前的状态为收起
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                }
            }
        });

        GeekBitmap.display(mContext,head_img,item.getUserUrl());
        name.setText(item.getNickName() + "");
        mobile.setText(MobileUtil.getHideFourNumberMobile(item.getMobile()) );
        city.setText(item.getCityName() );
        // Sets the introduction text again after the switch; the max lines chosen above stay in
        // effect.
        my_introduce.setText(item.getRemker() + "");

        TextView textView = follow;

        // Only an isFollow of "y", in either case, hides the follow button. Null or any other
        // value shows it.
        if ("y".equalsIgnoreCase(item.getIsFollow())){
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
        }

        LinearLayout pic_layout = (LinearLayout) helper.getView(R.id.pic_layout);
        // ArrayUtil turns the entity's picture string into the list of image URLs used below.
        List<String> picList = ArrayUtil.strToList(item.getPicture());
        initPicLayout(picList,pic_layout);

    }

    /**
     * 房源图片，只显示一行
     * @param picList
     * @param Layout
     */
    private void initPicLayout(final List<String> picList,LinearLayout Layout){
        //每行几个
        int line = 3;
        // The layout comes from a recycled row, so old pictures are removed first or they would
        // pile up.
        Layout.removeAllViews();
        int size = picList.size();
        int frameCount = size/line;
        int freadCount = size%line;

        // The outer loop runs exactly once (i = 0), so at most one row of pictures is built.
        for (int i = 0; i < 1; i++) {
            LinearLayout childLayout = new LinearLayout(mContext);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);

            // j runs from 0 to the smaller of 3 and size. Example: 5 pictures give j = 0, 1, 2.
            // With 0 pictures, an empty child row is still added with its top margin.
            for (int j = i*line + 0; j < i*line+line && j < size; j++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mContext,imageView,picList.get(j));
                // Each picture gets a fixed square size and a right margin, both converted through
                // Window.toPx.
                LinearLayout.LayoutParams params9L = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params9L.rightMargin = Window.toPx(10);
                childLayout.addView(imageView,params9L);

                // j is copied into a final local so the click listener can capture the index of
                // this picture.
                final int finalJ = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageviewPageActivity.class);
                        // The full list is passed as JSON, including pictures not shown in the
                        // row, so the viewer can page through all of them starting at INDEX.
                        intent.putExtra("PICLIST",JSONUtil.toString(picList));
                        intent.putExtra("INDEX",finalJ);
                        mContext.startActivity(intent);
                    }
                });

            }
            LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params9.topMargin = Window.toPx(10);
            Layout.addView(childLayout,params9);
        }
    }
}
