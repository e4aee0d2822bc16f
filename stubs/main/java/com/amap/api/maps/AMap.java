// Stand-in for AMap's map controller: keeps markers, camera and settings in memory for a MapView.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, camera and settings in memory and projects points with Web Mercator for MapView
 * to draw. Unlike AMap, it loads no tiles and has no pinch zoom, rotation or tilt, only one-finger
 * drag panning and marker taps.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Pixels from a marker's point within which a tap counts as a tap on the marker. */
    private static final float TAP_SLOP = 40f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The map opens on Beijing at zoom 10, as the real SDK does.
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private float lastX;
    private float lastY;
    private boolean dragged;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves the camera at once; the listener hears of it afterwards, as from the real map. */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        mapView.invalidate();
        final CameraPosition position = getCameraPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /**
     * The flag is only stored; unlike AMap, no own-location layer is drawn and no positioning
     * starts.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- used by MapView and Marker ----

    List<Marker> getMarkers() {
        return markers;
    }

    public void invalidate() {
        mapView.invalidate();
    }

    /** Web-Mercator world size in pixels at the current zoom. */
    private double worldSize() {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The view pixel of a map point; the camera target sits in the middle of the view. */
    float[] toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double dx = (latLng.longitude - target.longitude) / 360.0 * size;
        double dy = (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * size;
        return new float[]{(float) (mapView.getWidth() / 2.0 + dx), (float) (mapView.getHeight() / 2.0 + dy)};
    }

    /** The map point under a view pixel. */
    public LatLng fromScreenLocation(float x, float y) {
        double size = worldSize();
        double longitude = target.longitude + (x - mapView.getWidth() / 2.0) / size * 360.0;
        double my = mercatorY(target.latitude) + (y - mapView.getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }

    /** Touches on the view: dragging pans the camera, a tap near a marker clicks it. */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (uiSettings.scrollGesturesEnabled) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (dragged || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                        target = fromScreenLocation(mapView.getWidth() / 2f - dx, mapView.getHeight() / 2f - dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        dragged = true;
                        mapView.invalidate();
                        if (cameraChangeListener != null) {
                            cameraChangeListener.onCameraChange(getCameraPosition());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(getCameraPosition());
                    }
                } else if (markerClickListener != null) {
                    Marker tapped = markerAt(event.getX(), event.getY());
                    if (tapped != null) {
                        // The returned value is ignored here, whereas in AMap returning false lets
                        // the default response, such as showing the info window, follow.
                        markerClickListener.onMarkerClick(tapped);
                    }
                }
                break;
            default:
        }
        return true;
    }

    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng position = markers.get(i).getPosition();
            if (position == null) {
                continue;
            }
            float[] p = toScreenLocation(position);
            if (Math.abs(p[0] - x) <= TAP_SLOP && Math.abs(p[1] - y) <= TAP_SLOP) {
                return markers.get(i);
            }
        }
        return null;
    }
}
