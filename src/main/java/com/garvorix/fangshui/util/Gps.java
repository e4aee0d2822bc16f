/*
 * Plain holder for one latitude and longitude pair with no setters, used by PositionUtil to return
 * a converted point.
 */
package com.garvorix.fangshui.util;

/**
 * 一个坐标点（纬度、经度）。
 */
public class Gps {

    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
