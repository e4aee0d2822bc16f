/*
 * A vertical A-to-Z index bar. Its height is split into 26 equal slots. onDraw paints each letter
 * centred in its slot and highlights the one in choose. onTouchEvent maps the finger's y position
 * to a slot and reports each newly entered letter once to the listener. Lifting or cancelling the
 * touch clears the highlight without a callback.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：按下或滑过某个字母（A~Z，大写）时回调该字母。
 */
public class SideLetterBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter; -1 matches no slot, so nothing is highlighted.
     */
    private int choose = -1;
    private OnTouchLetterListener onTouchLetterListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#57cf64") : Color.parseColor("#666666"));
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // vertically in the slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot from finger position: y 250 on a 520 px bar gives 250/520 × 26 = 12.5, truncated to
        // 12, which is M. A y at or below the bottom gives 26 or more, and far above the top gives
        // a negative index.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same slot are ignored, so the listener fires once per letter
                // change. Out-of-range slots keep the previous highlight.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchLetterListener != null) {
                        onTouchLetterListener.onTouchLetter(LETTERS[index]);
                    }
                    invalidate();
                }
                // Consuming the DOWN event is what lets this view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }
}
