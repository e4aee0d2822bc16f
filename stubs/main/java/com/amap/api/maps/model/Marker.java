// Stand-in for AMap's Marker: a point kept by the map (position, icon, title, attached object).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {

    private final AMap map;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private Object object;
    private boolean infoWindowEnable = true;
    private Animation animation;
    /** Set by setPositionByPixels: the marker then stays on that point of the view. */
    private boolean pinned;
    private int pixelX;
    private int pixelY;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    /** The map point under the marker; a marker pinned to a pixel follows the camera. */
    public LatLng getPosition() {
        if (pinned) {
            return map.fromScreenLocation(pixelX, pixelY);
        }
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is animated on this map; the marker is simply drawn again. */
    public void startAnimation() {
        map.invalidate();
    }

    public void setPositionByPixels(int x, int y) {
        pinned = true;
        pixelX = x;
        pixelY = y;
        map.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
