/*
 * A horizontally scrollable tab bar tied to a ViewPager. setViewPager builds one equal-width text
 * tab per adapter page in an inner strip, connects each tab's click to setCurrentItem, and listens
 * for page changes. select then recolours the tabs, tells the strip which tab to underline, and
 * scrolls to centre that tab. The strip draws the underline itself, so the selected position lives
 * in TabStrip.selected.
 */
package com.garvorix.fangshui.view.smartTablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：每页一个标题（取自 PagerAdapter.getPageTitle），点击切页，当前页标题高亮并带下划线。
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#57cf64");

    private final TabStrip tabStrip;
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the bar's width, so the weighted tabs share it when
        // they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are removed, so a repeat call rebuilds them for the current adapter. The page
        // count and titles are read only here.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // 12 dp of side padding, truncated to pixels, keeps titles apart when the tabs are
                // narrow.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                tab.setPadding(pad, 0, pad, 0);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so a click goes to whichever pager was
                        // set last.
                        SmartTabLayout.this.viewPager.setCurrentItem(position);
                    }
                });
                // Zero width with weight 1 gives every tab an equal share of the strip's width.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the current page right away, because onPageSelected fires only on later
        // changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        tabStrip.selected = position;
        tabStrip.invalidate();
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scroll target centres the tab: a 100 px tab at left 400 in a 360 px bar gives 400 -
            // (360 - 100) / 2 = 270.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * The inner row that holds the tab views and draws the underline beneath the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float lineHeight;
        /**
         * Index of the underlined tab; it is 0 until select sets it.
         */
        private int selected;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default, so this call is needed for the underline to
            // appear.
            setWillNotDraw(false);
            paint.setColor(COLOR_SELECTED);
            lineHeight = 2 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A position with no child, as with an empty adapter, draws no underline.
            View tab = getChildAt(selected);
            if (tab != null) {
                canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
