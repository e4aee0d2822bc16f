// Stand-in for the multi-state page library's EmptyState: a centred "no data" text in place of the content.
package com.sohh.android.statepage.state;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohh.android.statepage.MultiState;

public class EmptyState extends MultiState {

    @Override
    public View onCreateView(Context context) {
        TextView text = new TextView(context);
        text.setText("暂无数据");
        text.setTextColor(Color.GRAY);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        return text;
    }
}
