// Stand-in for AMap's marker Animation base class.
package com.amap.api.maps.model.animation;

public abstract class Animation {

    long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
