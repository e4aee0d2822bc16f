/*
 * Shows one logistics number, taken from the "DATA" extra, in a screen built in code. It has a
 * 48dp title bar with a back icon that finishes the activity, and a white row with the number and
 * a copy button. When the number is null or empty, the row shows a no-information text and the
 * copy button is hidden, so the clipboard handler can only run with a non-empty number.
 */
package com.garvorix.fangshui.control.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.utils.PrintUtil;
import com.garvorix.fangshui.BaseActivity;

/**
 * 物流详情：extra "DATA" 为订单的物流单号。显示单号，点“复制”复制到剪贴板以便查询。
 */
public class LogisticsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String logisticsNo = getIntent().getStringExtra("DATA");
        float density = getResources().getDisplayMetrics().density;
        // 15dp converted to pixels and used as padding on all sides of the number row; at density
        // 2 this is 30px.
        int pad = (int) (15 * density);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f8f8f8"));

        FrameLayout titleLayout = new FrameLayout(mActivity);
        titleLayout.setBackgroundColor(Color.WHITE);
        ImageView backIv = new ImageView(mActivity);
        backIv.setImageResource(android.R.drawable.ic_menu_revert);
        backIv.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        // The back icon is a 48dp square pinned left and centred vertically; the title is centred
        // across the whole bar, independent of the icon.
        titleLayout.addView(backIv, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density),
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView titleTv = new TextView(mActivity);
        titleTv.setText("物流详情");
        titleTv.setTextColor(Color.parseColor("#343434"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLayout.addView(titleTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        LinearLayout numberLayout = new LinearLayout(mActivity);
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        numberLayout.setGravity(Gravity.CENTER_VERTICAL);
        numberLayout.setBackgroundColor(Color.WHITE);
        numberLayout.setPadding(pad, pad, pad, pad);
        TextView numberTv = new TextView(mActivity);
        numberTv.setTextColor(Color.parseColor("#343434"));
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        numberTv.setText(TextUtils.isEmpty(logisticsNo) ? "暂无物流信息" : "物流单号：" + logisticsNo);
        // Width 0 with weight 1 gives the number all the space left after the copy button, which
        // keeps the button at the right edge and lets long numbers wrap.
        numberLayout.addView(numberTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView copyTv = new TextView(mActivity);
        copyTv.setText("复制");
        copyTv.setTextColor(Color.parseColor("#57cf64"));
        copyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        copyTv.setVisibility(TextUtils.isEmpty(logisticsNo) ? View.GONE : View.VISIBLE);
        numberLayout.addView(copyTv);
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp gap separates the number row from the title bar, with the grey background showing
        // between them.
        numberParams.topMargin = (int) (10 * density);
        root.addView(numberLayout, numberParams);
        setContentView(root);
        // Called after setContentView, once the root view is in place.
        setLight();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number as plain text with the label "logisticsNo", then confirms with
                // a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("logisticsNo", logisticsNo));
                PrintUtil.toastMakeText("已复制物流单号");
            }
        });
    }
}
