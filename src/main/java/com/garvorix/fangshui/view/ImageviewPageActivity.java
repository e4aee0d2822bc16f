/*
 * Full-screen swipeable image gallery. The PICLIST extra holds a JSON array of image addresses,
 * which is parsed into dataList, and INDEX picks the starting page. MyAdapter builds one zoomable
 * PhotoView per page. A text indicator shows the selected page as "n/total". onSaveInstanceState
 * stores the current page so that onCreate can reopen it after the activity is recreated.
 */
package com.garvorix.fangshui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageviewPageActivity extends BaseActivity {

    @FindViewById(id = R.id.rl_layout)
    private RelativeLayout rlLayout;
    @FindViewById(id = R.id.viewpager)
    private ViewPager viewPagerVp;
    @FindViewById(id = R.id.indicator)
    private TextView indicatorTv;

    /**
     * Zero-based page to open. initView sets it from INDEX, and onCreate then overrides it with
     * the saved STATE_POSITION when the activity is being recreated.
     */
    private int pagerPosition;
    private List<String> dataList = new ArrayList<>();

    private static final String STATE_POSITION = "STATE_POSITION";
    public final static String PICLIST = "PICLIST", INDEX = "INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview_page);
        UltimateBarX.with(this).transparent().applyStatusBar();
        // The status bar is made transparent above, so content draws under it. This top padding
        // keeps rlLayout's children below the bar.
        UltimateBarX.addStatusBarTopPadding(rlLayout);
        // initView must run before the saved-state check. It assigns pagerPosition from the
        // intent, and a restored value has to overwrite that assignment, not the other way round.
        initView();
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // setCurrentItem only has pages to move to because the adapter was attached in initView.
        // Running it earlier would have nothing to select.
        viewPagerVp.setCurrentItem(pagerPosition);


    }

    private void initView() {
        Intent intent = getIntent();

        // dataList is replaced by the parsed list before the adapter is attached. getCount and
        // instantiateItem read the field on every call, so they always see this list.
        dataList = JSONUtil.getListObj(getIntent().getStringExtra(PICLIST), String.class);
        viewPagerVp.setAdapter(new MyAdapter());
        pagerPosition = intent.getIntExtra(INDEX, 0);
        // The indicator shows a one-based index: INDEX 2 with five images reads "3/5".
        indicatorTv.setText(pagerPosition + 1 + "/" + viewPagerVp.getAdapter().getCount());
        viewPagerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes, again one-based: page 0 of 4 shows
                // "1/4".
                indicatorTv.setText(position + 1 + "/" + dataList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page actually on screen, which may differ from the INDEX the activity was
        // opened with.
        outState.putInt(STATE_POSITION, viewPagerVp.getCurrentItem());
    }


    private class MyAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new PhotoView, which is added to the container and returned as the
            // page key. isViewFromObject relies on that by comparing identity.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads the address at the same position the pager asked for, so page order matches
            // the JSON array order.
            GeekBitmap.display(mActivity, photoView, dataList.get(position));
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page, so views don't
            // pile up as the user swipes.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }


}
