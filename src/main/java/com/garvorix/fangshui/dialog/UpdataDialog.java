/*
 * Builds a version-update prompt entirely in code as a white, rounded card with a title, a body
 * text and two equal-width buttons. The caller fills it in through setVersionEntity, setContent,
 * setDownloadURL and setCancelClick, and these only touch fields and views, so they can run before
 * or after show(). The cancel button dismisses the dialog and then hands the click to the stored
 * listener. The confirm button checks the stored URL, dismisses the dialog and asks the system to
 * open the URL. Every size goes through dp(), so the layout scales with screen density.
 */
package com.garvorix.fangshui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.utils.PrintUtil;
import com.garvorix.fangshui.entity.Version;

/**
 * 版本更新提示：说明文字 + “以后再说” / “立即更新”。
 * 返回键不能关闭，“以后再说”关闭后交给 setCancelClick 的监听继续，“立即更新”用浏览器打开下载地址。
 */
public class UpdataDialog extends Dialog {

    /**
     * Kept after construction because button() and dp() read it, and the confirm handler starts
     * the viewing activity from it.
     */
    private Context mContext;
    private TextView titleTv;
    private TextView contentTv;
    /**
     * May stay null, and then the cancel button only dismisses the dialog.
     */
    private View.OnClickListener cancelClick;
    /**
     * Null until setDownloadURL runs, and the confirm handler reads it only at click time, so the
     * last value set wins.
     */
    private String downloadURL;

    public UpdataDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // For example, at density 2.0 this gives 20 * 2.0 + 0.5 = 40.5, which truncates to 40 px,
        // and that value pads the title and body.
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleTv = new TextView(context);
        titleTv.setText("发现新版本");
        titleTv.setTextColor(Color.parseColor("#343434"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setGravity(Gravity.CENTER);
        // The bottom padding is 10dp and the body has no top padding, so the gap between title and
        // body is exactly 10dp.
        titleTv.setPadding(pad, pad, pad, dp(10));
        root.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        contentTv = new TextView(context);
        contentTv.setTextColor(Color.parseColor("#666666"));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setPadding(pad, 0, pad, pad);
        root.addView(contentTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelTv = button("以后再说", Color.parseColor("#949494"));
        TextView confirmTv = button("立即更新", Color.parseColor("#57cf64"));
        // A width of 0 with weight 1 on both buttons splits the row into two equal halves whatever
        // the label lengths are.
        buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(confirmTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Fixes the card at 290dp wide, while its height follows the content.
        setContentView(root, new LinearLayout.LayoutParams(dp(290), LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (cancelClick != null) {
                    cancelClick.onClick(v);
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty treats null and "" the same way, and in that case the dialog stays open
                // so the user can still pick "以后再说".
                if (TextUtils.isEmpty(downloadURL)) {
                    PrintUtil.toastMakeText("下载地址无效");
                    return;
                }
                dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL));
                    // A new-task flag lets startActivity succeed even when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PrintUtil.toastMakeText("未找到可以打开下载地址的应用");
                }
            }
        });
    }

    /**
     * Returns a bare centered 16sp label, and the caller adds its layout params and click
     * listener.
     */
    private TextView button(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Adds 0.5 before the int cast so the result rounds to the nearest pixel, for example 290dp at
     * density 1.5 gives 435.0 + 0.5 = 435.5, which becomes 435.
     */
    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCancelClick(View.OnClickListener cancelClick) {
        this.cancelClick = cancelClick;
    }

    public void setVersionEntity(Version version) {
        // Replaces the default title set in the constructor, and version must not be null because
        // getVersion() is called on it.
        titleTv.setText("发现新版本 V" + version.getVersion());
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
