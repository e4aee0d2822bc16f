/*
 * An image view that clips its drawing to a rounded rectangle the size of the view when the corner
 * radius is positive. A radius of zero or less draws the image normally.
 */
package com.garvorix.fangshui.view.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 cornerRadius（px）裁剪四角。
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    /**
     * The path and rect are reused on every draw rather than created inside onDraw.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            path.reset();
            // The rectangle is rebuilt on every draw, so the rounded clip follows size changes
            // without a separate hook.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore bracket the clip, so it affects only the image the parent class
            // draws and nothing drawn on the canvas afterwards.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
