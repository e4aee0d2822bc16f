// Stand-in for AMap's MapView: a plain view holding an AMap; draws its markers on a blank background (no map tiles).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /** Nothing to resume or pause: no tiles are loaded. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** The markers and camera live in the AMap, which the screen builds again. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Only the markers are cleared here; AMap's onDestroy also releases the map, which in this
     * stub stays usable.
     */
    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getMap().onTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (map == null) {
            return;
        }
        for (Marker marker : map.getMarkers()) {
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            float[] p = map.toScreenLocation(position);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p[0], p[1], 12, paint);
            }
        }
    }
}
