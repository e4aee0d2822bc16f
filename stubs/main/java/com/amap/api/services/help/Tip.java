// Stand-in for AMap's Tip: one suggestion for typed text.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private final String name;
    private final String address;
    private final String district;
    private final LatLonPoint point;

    Tip(String name, String address, String district, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.district = district;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    /** Null when the place has no known position. */
    public LatLonPoint getPoint() {
        return point;
    }
}
