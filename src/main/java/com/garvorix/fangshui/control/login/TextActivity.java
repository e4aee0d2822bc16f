/*
 * Builds the whole screen in code: a 48dp title bar with a back icon and a centred title, and a
 * WebView with JavaScript on filling the rest. The back key first walks the WebView's history and
 * only then closes the screen, while the back icon closes it at once.
 */
package com.garvorix.fangshui.control.login;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorix.fangshui.BaseActivity;

/**
 * 网页（协议、隐私政策）：extra "title" 为标题，"url" 为网页地址。
 */
public class TextActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout titleLayout = new FrameLayout(mActivity);
        ImageView backIv = new ImageView(mActivity);
        backIv.setImageResource(android.R.drawable.ic_menu_revert);
        int pad = (int) (12 * density);
        backIv.setPadding(pad, pad, pad, pad);
        // A 48dp square with 12dp padding on each side leaves a 24dp icon area.
        titleLayout.addView(backIv, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density),
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView titleTv = new TextView(mActivity);
        titleTv.setText(getIntent().getStringExtra("title"));
        titleTv.setTextColor(Color.parseColor("#343434"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLayout.addView(titleTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the height left below the 48dp bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Called after setContentView so the status bar matches the white title bar.
        setLight();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity runs its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
