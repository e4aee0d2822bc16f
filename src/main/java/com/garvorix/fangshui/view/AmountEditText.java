/*
 * Restricts typed text to a money amount and reports each change to an optional listener.
 * onTextChanged rewrites the text in place: it drops a lone dot, cuts to two decimals, adds a
 * leading zero and refuses digits after a leading zero. Each setText re-enters the watcher, which
 * then finds nothing left to fix. afterTextChanged reads getText, so the listener sees the text
 * after any rewrite.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AmountEditText extends AppCompatEditText {

    public OnTextChangeListener listener;

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (s.length() == 1 && s.toString().equals(".")) {
                    setText("");
                    return;
                }
                if (s.toString().contains(".")) {
                    // Counts the characters after the first dot: "12.345" has 3, so it is cut to
                    // "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        setText(s);
                        setSelection(s.length());
                    }
                }
                if (s.toString().trim().startsWith(".")) {
                    // ".5" becomes "0.5", and the cursor is placed after the dot.
                    s = "0" + s;
                    setText(s);
                    setSelection(2);
                }

                // "05" or "00" is reset to "0", while "0.5" passes because its second character is
                // the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        setText(s.subSequence(0, 1));
                        setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null){
                    listener.onTextChanged(getText().toString());
                }
            }
        });
    }

    public AmountEditText(Context context) {
        super(context);
        init();
    }

    public void setListener(OnTextChangeListener listener){
        this.listener = listener;
    }

    public interface OnTextChangeListener{
        void onTextChanged(String text);
    }

}
