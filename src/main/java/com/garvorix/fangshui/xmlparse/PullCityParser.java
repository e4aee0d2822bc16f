/*
 * Reads city entries from an XML stream with a pull parser and builds one City for each named city
 * element, with its pinyin, latitude and longitude. Pinyin comes from the attribute, upper-cased,
 * when present; otherwise PinYinUtil makes it from the name. The list is then sorted by pinyin.
 */
package com.garvorix.fangshui.xmlparse;

import android.util.Xml;

import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.util.PinYinUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用 Pull 方式解析 assets/area.xml 中的城市：每个 &lt;city name="杭州市" latitude="30.27" longitude="120.15"/&gt;
 * （pinyin 属性可省，省略时由城市名生成）。结果按拼音排序。
 */
public class PullCityParser {

    public static List<City> parse(InputStream is) throws Exception {
        List<City> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Only start tags named city are used; every other event just moves the parser
            // forward.
            if (eventType == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // Elements with no name or an empty one are skipped.
                if (name != null && name.length() > 0) {
                    City city = new City();
                    city.setName(name);
                    String pinyin = parser.getAttributeValue(null, "pinyin");
                    city.setPinyin(pinyin == null || pinyin.length() == 0
                            ? PinYinUtil.getPinyin(name) : pinyin.toUpperCase());
                    // Coordinates are stored as the raw attribute strings, and may be null when
                    // the attribute is absent.
                    city.setLatitude(parser.getAttributeValue(null, "latitude"));
                    city.setLongitude(parser.getAttributeValue(null, "longitude"));
                    list.add(city);
                }
            }
            eventType = parser.next();
        }
        // The stream is closed here once parsing ends, so the caller should not read from it
        // again.
        is.close();
        // Plain String order on upper-case pinyin, so CHANGSHA comes before CHONGQING. Cities with
        // the same pinyin keep their file order, because Collections.sort is stable.
        Collections.sort(list, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return c1.getPinyin().compareTo(c2.getPinyin());
            }
        });
        return list;
    }
}
