/*
 * Turns a Chinese string into upper-case pinyin with no spaces. At each position it first checks a
 * small table of two-character city names, so that polyphonic characters get their place-name
 * reading. Any other Han character is transliterated on its own through ICU. All other characters
 * pass through unchanged.
 */
package com.garvorix.fangshui.util;

import android.icu.text.Transliterator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 汉字转拼音（大写、无分隔），用于城市排序与首字母索引。非汉字原样保留。
 */
public class PinYinUtil {

    /**
     * 城市名里的多音字词：按地名读音
     */
    private static final Map<String, String> WORDS = new LinkedHashMap<>();

    static {
        WORDS.put("长春", "CHANGCHUN");
        WORDS.put("长沙", "CHANGSHA");
        WORDS.put("长治", "CHANGZHI");
        WORDS.put("厦门", "XIAMEN");
        WORDS.put("重庆", "CHONGQING");
        WORDS.put("蚌埠", "BENGBU");
        WORDS.put("六安", "LUAN");
        WORDS.put("乐山", "LESHAN");
    }

    /**
     * Built on the first getPinyin call and reused by every later call.
     */
    private static Transliterator transliterator;

    public static String getPinyin(String str) {
        if (str == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            // The next two characters are tried against WORDS first. For 长沙市, the pair 长沙 gives
            // CHANGSHA, and then 市 goes alone through the transliterator.
            String word = i + 2 <= str.length() ? str.substring(i, i + 2) : null;
            if (word != null && WORDS.containsKey(word)) {
                sb.append(WORDS.get(word));
                i += 2;
                continue;
            }
            char c = str.charAt(i);
            // Each Han character is transliterated by itself, so no word-level reading applies.
            // Any spaces in the output are stripped.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                sb.append(transliterator.transliterate(String.valueOf(c)).replace(" ", ""));
            } else {
                sb.append(c);
            }
            i++;
        }
        return sb.toString();
    }
}
