// Stand-in for AMap's AMapLocation: an Android Location plus an error code and the area names/codes
// of the app's own area data (assets/area.json).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AreaData;

public class AMapLocation extends Location {

    /** AMap's code for "no location permission". */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** AMap's code for "no GPS fix and no network location". */
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String city;
    private String adCode;
    private String address;
    private String aoiName;

    /** A fix; the names and codes come from the area place it lies in (null: none known). */
    AMapLocation(Location location, AreaData.Place place) {
        super(location);
        if (place != null) {
            city = place.cityName != null ? place.cityName : place.provinceName;
            adCode = place.adCode();
            address = place.fullName();
            aoiName = place.name();
        }
    }

    /** A failed location. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix, else the reason it failed. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }
}
