/*
 * A large picture tile inflated from item_picture_big with an image view and a delete control.
 * Clicks on the delete control, and on the image after setLocalImage, go to the one listener given
 * to setClickListener. After setImageURL, a tap on the image opens ImagePageActivity with the
 * stored path instead. Only the Context constructor inflates the layout and keeps the context
 * these methods use.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;

public class ImageItemBigVIew extends LinearLayout{

    @FindViewById(id = R.id.img)
    private MyUploadSingleView imageview;
    @FindViewById(id = R.id.img_layout)
    private LinearLayout imgLayout;
    @FindViewById(id = R.id.delete)
    private View delected;

    private LayoutInflater mInflater;
    private Context context;

    private ImageHorizontalLayout mImageViewLayout;
    /**
     * Read at click time, so it can be set before or after the image methods. The view passed in
     * tells delete clicks and image clicks apart.
     */
    private View.OnClickListener mClickListener;

    public ImageItemBigVIew(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    public ImageItemBigVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageItemBigVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String imagePath;

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        View mRootView = mInflater.inflate(R.layout.item_picture_big, this);
        InjectedView.init(this, mRootView);
        delected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null){
                    mClickListener.onClick(view);
                }
            }
        });

    }

    public void setImageURL(String path) {
        this.imagePath = path;
        // Each call replaces the image's click handler, so whichever of setImageURL and
        // setLocalImage ran last decides what a tap does.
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

    public void setDefault() {
    }

    public void setTitleLayout(ImageHorizontalLayout layout) {
        this.mImageViewLayout = layout;
    }

    public void setLocalImage(int path) {
        imageview.showLocalPath(path);
        // A local image has no delete control, so taps on the image reach the shared listener
        // instead.
        delected.setVisibility(GONE);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null){
                    mClickListener.onClick(view);
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }
}
