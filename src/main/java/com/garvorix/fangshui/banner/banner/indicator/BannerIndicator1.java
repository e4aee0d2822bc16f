/*
 * A TextView indicator that shows the page number as position plus one over the count, on a
 * rounded translucent background. It hides itself when there are no pages.
 */
package com.garvorix.fangshui.banner.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 数字指示器：“当前页/总页数”，圆角半透明底。
 */
public class BannerIndicator1 extends TextView implements Indicator {

    public BannerIndicator1(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setPadding((int) (10 * density), (int) (2 * density), (int) (10 * density), (int) (2 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(10 * density);
        setBackground(bg);
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int position) {
        // Position is zero-based, so the first of 5 pages reads "1/5". A count of 0 still sets the
        // text, but the view is GONE.
        setText((position + 1) + "/" + count);
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
