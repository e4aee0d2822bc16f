/*
 * Bottom comment bar that stretches to the full screen width and hands non-empty text to an
 * OnSendClickListener when the send icon is tapped. The hint and the listener are fixed at
 * construction. show and dismiss are overridden so the text field gains focus and the keyboard
 * opens when the dialog appears, and the keyboard closes and focus is dropped when it goes away.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.utils.SoftUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class HomeCommentDialog extends GeekDialog {

    @FindViewById(id = R.id.iv_comment)
    private ImageView ivComment;
    @FindViewById(id = R.id.content)
    private EditText etContent;

    public HomeCommentDialog(GeekActivity mActivity, OnSendClickListener listener, String hint) {
        super(mActivity, R.style.HomeCommentStyle);
        setContentView(R.layout.dialog_home_comment, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setCancelable(true);
        //宽度设为屏幕宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Overrides the window width with the screen width from the picture library's ScreenUtils,
        // so the bar spans edge to edge.
        lp.width = ScreenUtils.getScreenWidth(mActivity);
        getWindow().setAttributes(lp);
        etContent.setHint(hint);
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // Only an empty string is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                listener.onSendClick(content);
                dismiss();
            }
        });
    }

    public interface OnSendClickListener {
        void onSendClick(String comment);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first, then turns off focus and soft input on the field, so the
        // refocus below cannot bring the keyboard back while the dialog closes.
        SoftUtil.hideInput(mActivity, etContent);
        etContent.setFocusable(false);
        etContent.setShowSoftInputOnFocus(false);
        etContent.setFocusableInTouchMode(false);
        etContent.requestFocus();
        super.dismiss();
    }

    @Override
    public void show() {
        // Focus and the keyboard are requested only after the window is shown, which reverses the
        // changes made in dismiss.
        super.show();
        etContent.setFocusable(true);
        etContent.setShowSoftInputOnFocus(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        SoftUtil.showKeyboard(mActivity, etContent);
    }
}
