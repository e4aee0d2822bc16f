// Part of the AMap stand-in (no such class in AMap): places read from the app's own assets/area.json,
// used by the location and search stand-ins instead of AMap's online services.
package com.amap.api.services.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * area.json is {"data": [provinces]} (the array may also be given as a JSON string). A province
 * has "id", "name" and "areaFormArrayList" (cities); a city has "id", "name" and
 * "areaFormArrayArea" (districts); a district has "id" and "name". Any of them may carry
 * "latitude"/"longitude" (its centre); only places with a centre can answer coordinate searches.
 */
public final class AreaData {

    /** One province, city or district with the names and ids of the levels above it. */
    public static final class Place {
        public final int level; // 1 province, 2 city, 3 district
        public final String provinceId;
        public final String provinceName;
        public final String cityId;
        public final String cityName;
        public final String districtId;
        public final String districtName;
        public final double latitude;
        public final double longitude;

        Place(int level, String provinceId, String provinceName, String cityId, String cityName,
              String districtId, String districtName, double latitude, double longitude) {
            this.level = level;
            this.provinceId = provinceId;
            this.provinceName = provinceName;
            this.cityId = cityId;
            this.cityName = cityName;
            this.districtId = districtId;
            this.districtName = districtName;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public boolean hasPoint() {
            return !Double.isNaN(latitude) && !Double.isNaN(longitude);
        }

        public String name() {
            return level == 3 ? districtName : level == 2 ? cityName : provinceName;
        }

        /** The most precise area code: the district's id, else the city's, else the province's. */
        public String adCode() {
            return level == 3 ? districtId : level == 2 ? cityId : provinceId;
        }

        /** "province city district" names joined, without repeating a municipality's name. */
        public String fullName() {
            StringBuilder sb = new StringBuilder(nonNull(provinceName));
            if (level >= 2 && cityName != null && !cityName.equals(provinceName)) {
                sb.append(cityName);
            }
            if (level == 3 && districtName != null) {
                sb.append(districtName);
            }
            return sb.toString();
        }
    }

    private static List<Place> places;

    private AreaData() {
    }

    /** Every place of area.json; an empty list when the asset is missing or unreadable. */
    public static synchronized List<Place> places(Context context) {
        if (places == null) {
            places = load(context);
        }
        return places;
    }

    private static List<Place> load(Context context) {
        List<Place> list = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open("area.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = out.toString("UTF-8").trim();
            JSONArray provinces;
            if (text.startsWith("[")) {
                provinces = new JSONArray(text);
            } else {
                Object data = new JSONObject(text).get("data");
                provinces = data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString());
            }
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                String pId = p.optString("id");
                String pName = p.optString("name");
                list.add(new Place(1, pId, pName, null, null, null, null, lat(p), lng(p)));
                JSONArray cities = p.optJSONArray("areaFormArrayList");
                for (int c = 0; cities != null && c < cities.length(); c++) {
                    JSONObject city = cities.getJSONObject(c);
                    String cId = city.optString("id");
                    String cName = city.optString("name");
                    list.add(new Place(2, pId, pName, cId, cName, null, null, lat(city), lng(city)));
                    JSONArray districts = city.optJSONArray("areaFormArrayArea");
                    for (int d = 0; districts != null && d < districts.length(); d++) {
                        JSONObject district = districts.getJSONObject(d);
                        list.add(new Place(3, pId, pName, cId, cName, district.optString("id"),
                                district.optString("name"), lat(district), lng(district)));
                    }
                }
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return list;
    }

    private static double lat(JSONObject o) {
        return o.optDouble("latitude", Double.NaN);
    }

    private static double lng(JSONObject o) {
        return o.optDouble("longitude", Double.NaN);
    }

    /**
     * The place whose centre is nearest to the point, taken from the most precise level that has
     * centres (districts before cities before provinces); null when no place has a centre.
     */
    public static Place nearest(Context context, double latitude, double longitude) {
        List<Place> all = places(context);
        for (int level = 3; level >= 1; level--) {
            Place best = null;
            double bestDistance = Double.MAX_VALUE;
            for (Place place : all) {
                if (place.level != level || !place.hasPoint()) {
                    continue;
                }
                double d = distance(latitude, longitude, place.latitude, place.longitude);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = place;
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }

    /**
     * Places whose name matches (equal, or one starts with the other, so "杭州" finds "杭州市"),
     * cities first, then provinces, then districts; inside the given city when city is not empty.
     */
    public static List<Place> byName(Context context, String name, String city) {
        List<Place> result = new ArrayList<>();
        if (isEmpty(name)) {
            return result;
        }
        int[] order = {2, 1, 3};
        for (int level : order) {
            for (Place place : places(context)) {
                if (place.level == level && sameName(place.name(), name) && inCity(place, city)) {
                    result.add(place);
                }
            }
        }
        return result;
    }

    /** Places whose name contains the keyword; limited to the city when cityLimit is set. */
    public static List<Place> containing(Context context, String keyword, String city, boolean cityLimit, int max) {
        List<Place> result = new ArrayList<>();
        if (isEmpty(keyword)) {
            return result;
        }
        for (Place place : places(context)) {
            if (result.size() >= max) {
                break;
            }
            if (place.name().contains(keyword) && (!cityLimit || inCity(place, city))) {
                result.add(place);
            }
        }
        return result;
    }

    private static boolean inCity(Place place, String city) {
        return isEmpty(city) || sameName(place.cityName, city) || sameName(place.provinceName, city);
    }

    private static boolean sameName(String a, String b) {
        if (isEmpty(a) || isEmpty(b)) {
            return false;
        }
        return a.equals(b) || a.startsWith(b) || b.startsWith(a);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
