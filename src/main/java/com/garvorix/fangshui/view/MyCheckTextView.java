/*
 * Clickable span for inline links in text. It draws its text in a fixed green without an underline
 * and passes clicks to the listener given at construction. When that listener is null, a click
 * does nothing.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyCheckTextView extends ClickableSpan{
    private View.OnClickListener clickListener;
    private Context  context;
    public MyCheckTextView(Context context,View.OnClickListener clickListener){
        this.clickListener=clickListener;
        this.context=context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the default link style first; the two lines below then override its color and
        // underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#2ec55b"));//设置文本颜色
        ds.setUnderlineText(false);//不显示下划线
    }

    @Override
    public void onClick(View widget) {
        if(clickListener !=null){
            clickListener.onClick(widget);
        }
    }
}
