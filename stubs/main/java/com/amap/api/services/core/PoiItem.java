// Stand-in for AMap search's PoiItem: a found place with its area names and codes.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String adCode;
    private final String adName;
    private final String cityCode;
    private final String cityName;
    private final String provinceCode;
    private final String provinceName;

    /** A place of the app's area data, found at the given point. */
    public PoiItem(AreaData.Place place, LatLonPoint point) {
        // The stub builds the item from an area-data place. AMap's PoiItem constructor takes an
        // id, a point, a title and a snippet.
        this.title = place.name();
        this.snippet = place.fullName();
        this.latLonPoint = point;
        this.adCode = place.adCode();
        this.adName = place.districtName;
        this.cityCode = place.cityId;
        this.cityName = place.cityName;
        this.provinceCode = place.provinceId;
        this.provinceName = place.provinceName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
