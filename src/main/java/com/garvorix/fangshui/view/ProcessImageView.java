/*
 * An image view that shows upload progress. setProgress stores a percentage and requests a redraw.
 * onDraw covers the top part of the image with a translucent dark layer and centres the percentage
 * text, until progress reaches 100.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上传中的图片：未完成部分盖半透明灰层，中间显示百分比；到 100 后不再遮盖。
 */
public class ProcessImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Starting at 100 means a new view shows the plain image until progress is set lower.
     */
    private int progress = 100;

    public ProcessImageView(Context context) {
        this(context, null);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 上传进度 0~100，可在任意线程调用
     */
    public void setProgress(int progress) {
        // postInvalidate, unlike invalidate, can be called from worker threads, so upload
        // callbacks can request the redraw directly.
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The mask shrinks as progress grows. At 30 on a 200 px tall view, it covers the top 140
        // px.
        canvas.drawRect(0, 0, width, height * (100 - progress) / 100f, maskPaint);
        String text = progress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The text is centred horizontally by its measured width. Vertically, its baseline sits
        // half the text height below the centre.
        canvas.drawText(text, (width - textBounds.width()) / 2f, (height + textBounds.height()) / 2f, textPaint);
    }
}
