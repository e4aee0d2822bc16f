/*
 * A small picture tile inflated from item_picture. setTitle stores a file path and displays it
 * through GeekBitmap. A tap on the image opens ImagePageActivity for that file, and a tap on the
 * delete control goes to the listener from setClickListener. Only the Context constructor inflates
 * the layout and sets up both click handlers.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;

public class ImageItemView extends LinearLayout{

    @FindViewById(id = R.id.img)
    private ImageView imageview;
    @FindViewById(id = R.id.img_layout)
    private LinearLayout imgLayout;
    @FindViewById(id = R.id.delete)
    private View delected;

    private LayoutInflater mInflater;
    private Context context;

    private ImageHorizontalLayout mImageViewLayout;
    /**
     * Read at click time, so it may be set at any point, and it receives the delete view.
     */
    private View.OnClickListener mClickListener;

    public ImageItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String imagePath;

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        View mRootView = mInflater.inflate(R.layout.item_picture, this);
        InjectedView.init(this, mRootView);
        delected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null){
                    mClickListener.onClick(view);
                }
            }
        });
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImagePageActivity.class);
                intent.putExtra("INDEX", 0);
                intent.putExtra("PICLIST", "file://"+imagePath);
                context.startActivity(intent);
            }
        });

    }

    public void setTitle(String path) {
        this.imagePath = path;
        GeekBitmap.display(context, imageview, "file://"+path);
    }

    public void setDefault() {
    }

    public void setTitleLayout(ImageHorizontalLayout layout) {
        this.mImageViewLayout = layout;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }
}
