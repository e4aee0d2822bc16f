package com.garvorix.fangshui.view;

import android.os.Bundle;
import android.widget.ImageView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class ImagePageActivity extends BaseActivity {

    @FindViewById(id = R.id.viewpager)
    private ImageView viewPagerVp;

    public final static String PICLIST = "PICLIST", INDEX = "INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setLight();
        setContentView(R.layout.activity_imges);
        initView();


    }

    private void initView() {
        String path = getIntent().getStringExtra(PICLIST);
        PrintUtil.log("-->path:" + path);
        if (path.startsWith("http")) {
            GeekBitmap.display(mActivity, viewPagerVp, path);
        } else if (!path.contains("file://")) {
            GeekBitmap.displayLoading(mActivity, viewPagerVp, "file://" + path);
        } else {
            GeekBitmap.displayLoading(mActivity, viewPagerVp, path);
        }
    }


}
