// Stand-in for AMap's UiSettings: map control and gesture switches, kept in memory.
package com.amap.api.maps;

/**
 * Switches are stored only; unlike AMap, no controls are drawn.
 */
public class UiSettings {

    boolean zoomControlsEnabled = true;
    boolean compassEnabled;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean myLocationButtonEnabled;
    boolean scaleControlsEnabled;
    int zoomPosition;
    int logoPosition;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    /** Turns every gesture on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
        // AMap's version also switches zoom and tilt gestures.
        rotateGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
