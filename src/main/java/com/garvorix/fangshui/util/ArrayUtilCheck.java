/*
 * Joins a list of strings into one comma-separated string with no spaces.
 */
package com.garvorix.fangshui.util;

import java.util.List;

public class ArrayUtilCheck {
    /**
     * A null list gives null and an empty list gives an empty string; for [a, null, b] the result
     * is a,null,b.
     */
    public static String listToString(List<String> list) {
        if (null == list) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Stays false only until the first element, so a comma goes before every element except
        // the first.
        boolean firstFlag = false;
        for (String newValue : list) {
            if (firstFlag) {
                stringBuffer.append(",");
            } else {
                firstFlag = true;
            }
            stringBuffer.append(newValue);
        }
        return stringBuffer.toString();
    }
}
