/*
 * Draws one dot per page in a row, the selected dot opaque white and the rest translucent, and
 * sizes itself from the page count.
 */
package com.garvorix.fangshui.banner.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆点指示器：选中的点为白色，其余半透明。
 */
public class CircleIndicator extends View implements Indicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float space;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 6 * density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int position) {
        this.count = count;
        this.current = position;
        // requestLayout is needed because the width depends on count; invalidate redraws the
        // highlight.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. At density 2.0 (radius 6px, space 12px), three dots
        // measure 3*12+2*12 = 60px by 12px; zero pages give width 0.
        int width = count <= 0 ? 0 : (int) (count * radius * 2 + (count - 1) * space);
        setMeasuredDimension(width, (int) (radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            // Centres sit one diameter plus one space apart: 6, 30 and 54px in that example.
            canvas.drawCircle(radius + i * (radius * 2 + space), radius, radius, paint);
        }
    }
}
