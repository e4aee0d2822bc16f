/*
 * Formats a numeric price string to two decimals, rounding half up: "3.145" becomes "3.15" and "2"
 * becomes "2.00". A null or empty input returns "0.00", and non-numeric text makes the BigDecimal
 * constructor throw.
 */
package com.garvorix.fangshui.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class PriceUtil {
    public static String getDoublePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }else {
            BigDecimal bg = new BigDecimal(price);
            String result =
                    bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            return result;
        }
    }
}
