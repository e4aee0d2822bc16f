/*
 * A static help screen about paying a worker's wages, built entirely in code. A title and a
 * numbered explanation sit in a vertical layout, wrapped in a ScrollView so the text can scroll on
 * short screens. The inherited mActivity is the context for every view.
 */
package com.garvorix.fangshui.view;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvorix.fangshui.BaseActivity;

/**
 * 工资支付说明：PayPersonActivity 的提示文字打开的静态说明页，页面在代码中构建。
 */
public class Text2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, truncated. Half of it is the gap between the title and the text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleTv = new TextView(mActivity);
        titleTv.setTextSize(18);
        titleTv.setText("支付说明");
        layout.addView(titleTv);

        TextView contentTv = new TextView(mActivity);
        contentTv.setPadding(0, padding / 2, 0, 0);
        contentTv.setLineSpacing(0, 1.3f);
        contentTv.setText("    1.应付工资按该工人的工时计算；已付为已经支付的金额，未付为应付减去已付的部分；\n" +
                "    2.增项、减项可在本页添加，增减项金额单独合计；\n" +
                "    3.点击“支付”可选择支付未付工资（金额可修改），或支付增减项金额（金额不可修改）；\n" +
                "    4.如有疑问，可点击“电话”直接联系该工人。");
        layout.addView(contentTv);

        // The ScrollView takes the padded column as its only child; that column becomes the whole
        // content of the page.
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(layout);
        setContentView(scrollView);
    }
}
