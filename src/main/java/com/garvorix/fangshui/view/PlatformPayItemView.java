/*
 * One row of a platform payment list, built in code: a check box, the item name with its unit
 * price, an input box and a subtotal. setEntity binds a PostageEntity and picks the mode. With a
 * price, the input is a quantity and the subtotal is price times quantity; without one, the input
 * is itself the amount. Every edit recomputes the subtotal through getTotalPrice and ticks the box
 * when the input is non-empty. Callers collect the choice through isChecked, getNumber and
 * getTotalPrice.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorix.fangshui.entity.PostageEntity;

import java.math.BigDecimal;

/**
 * 平台缴费的一项：勾选框 + 名称与单价 + 数量输入 + 小计。
 * 有单价时小计 = 单价 × 数量；没有单价的项目输入的就是金额，小计即输入值。
 */
public class PlatformPayItemView extends LinearLayout {

    /**
     * Null until setEntity is called; until then getTotalPrice treats the item as having no price.
     */
    private PostageEntity entity;
    private CheckBox checkBox;
    private TextView nameTv;
    private EditText numberEt;
    private TextView totalTv;

    public PlatformPayItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        setPadding(pad, dp(10), pad, dp(10));
        setBackgroundColor(Color.WHITE);

        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nameTv = new TextView(context);
        nameTv.setTextColor(Color.parseColor("#343434"));
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(nameTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        numberEt = new EditText(context);
        // Decimal input lets amounts like 12.5 be typed. The text is still parsed by BigDecimal,
        // which decides what counts as valid.
        numberEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        numberEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numberEt.setGravity(Gravity.CENTER);
        addView(numberEt, new LayoutParams(dp(80), LayoutParams.WRAP_CONTENT));

        totalTv = new TextView(context);
        totalTv.setTextColor(Color.parseColor("#ff4d4f"));
        totalTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        totalTv.setGravity(Gravity.RIGHT);
        addView(totalTv, new LayoutParams(dp(80), LayoutParams.WRAP_CONTENT));

        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input resets the subtotal to ¥0 but leaves the box ticked, because
                // only non-empty input changes the box.
                totalTv.setText("¥" + getTotalPrice());
                if (s.length() > 0) {
                    checkBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest value. At density 2.75, 15 dp is 41.25,
     * plus 0.5 gives 41.75, which truncates to 41.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEntity(PostageEntity entity) {
        this.entity = entity;
        // An empty price switches the row to amount mode: no price under the name, and the hint
        // asks for an amount.
        String price = entity.getPrice();
        if (TextUtils.isEmpty(price)) {
            nameTv.setText(entity.getName());
            numberEt.setHint("金额");
        } else {
            nameTv.setText(entity.getName() + "\n¥" + price);
            numberEt.setHint("数量");
        }
        // Shows the subtotal for whatever text is already in the box, so a rebound row does not
        // keep a stale figure.
        totalTv.setText("¥" + getTotalPrice());
    }

    public PostageEntity getEntity() {
        return entity;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * 输入的数量（或金额），未输入为 ""
     */
    public String getNumber() {
        return numberEt.getText().toString().trim();
    }

    /**
     * 小计；未输入或输入无效时为 "0"
     */
    public String getTotalPrice() {
        String number = getNumber();
        try {
            // Empty input, or input such as a lone ".", makes BigDecimal throw
            // NumberFormatException, and the method returns "0".
            BigDecimal num = new BigDecimal(number);
            String price = entity == null ? null : entity.getPrice();
            if (TextUtils.isEmpty(price)) {
                return num.toPlainString();
            }
            // BigDecimal keeps decimals exact: price 2.5 times quantity 3 gives 7.5, and 0.1 times
            // 3 gives 0.3 with no binary rounding. A price that cannot be parsed also ends in the
            // catch.
            return new BigDecimal(price).multiply(num).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
