/*
 * Shows a navigation screen built in code, with a title, a line of text and a MapView. The title
 * reads real-time or simulated navigation depending on the boolean extra, the text gives both
 * coordinates, and the map fills the rest of the screen. onCreate marks whichever of start and end
 * are present and moves the camera. The lifecycle overrides forward onResume, onPause and
 * onDestroy to the map view, so the map view must be created in onCreate before any of them run.
 */
package com.garvorix.fangshui.control.order;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.garvorix.fangshui.BaseActivity;

/**
 * 路线导航：extras "gps"（true 为实时导航，false 为模拟导航）、"start" 和 "end"（NaviLatLng）。
 * 地图上标出起点和终点，并用文字写出两点坐标。页面在代码中构建。
 */
public class RouteNaviActivity extends BaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "gps" extra defaults to false, so the title reads simulated navigation.
        boolean gps = getIntent().getBooleanExtra("gps", false);
        NaviLatLng start = getIntent().getParcelableExtra("start");
        NaviLatLng end = getIntent().getParcelableExtra("end");

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12dp to pixels; on a density-3 screen this is 36px, and the route text gets
        // half of it above.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        TextView titleTv = new TextView(mActivity);
        titleTv.setPadding(padding, padding, padding, 0);
        titleTv.setTextSize(18);
        titleTv.setText(gps ? "实时导航" : "模拟导航");
        layout.addView(titleTv);

        TextView routeTv = new TextView(mActivity);
        routeTv.setPadding(padding, padding / 2, padding, padding);
        routeTv.setText("起点：" + format(start) + "\n终点：" + format(end));
        layout.addView(routeTv);

        mapView = new MapView(mActivity);
        // Height 0 with weight 1 lets the map take all the space left under the two text views.
        layout.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        // Runs after setContentView so the map gets the saved state; getMap is used only after
        // this call.
        mapView.onCreate(savedInstanceState);

        AMap aMap = mapView.getMap();
        if (start != null) {
            aMap.addMarker(new MarkerOptions().position(toLatLng(start)).title("起点"));
        }
        if (end != null) {
            aMap.addMarker(new MarkerOptions().position(toLatLng(end)).title("终点"));
        }
        if (start != null && end != null) {
            // 镜头放在两点中间，缩放到两点大致都能看到。
            LatLng center = new LatLng((start.getLatitude() + end.getLatitude()) / 2,
                    (start.getLongitude() + end.getLongitude()) / 2);
            // span is the larger of the longitude and latitude differences, in degrees.
            double span = Math.max(Math.abs(start.getLongitude() - end.getLongitude()),
                    Math.abs(start.getLatitude() - end.getLatitude()));
            float zoom = 17;
            // Zero span (identical points) keeps zoom 17 and avoids the log of infinity. Otherwise
            // zoom is log2(843.75 / span), clamped to 3..17: span 0.1 gives about 13.04, span 1
            // about 9.72, and span 200 gives about 2.08, which becomes 3.
            if (span > 0) {
                zoom = (float) Math.max(3, Math.min(17, Math.log(843.75 / span) / Math.log(2)));
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        } else if (end != null) {
            // When only the end is known, the camera centres on it at zoom 17; when only the start
            // is known, the camera is not moved.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(end), 17));
        }
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Null becomes the unknown placeholder; otherwise latitude and longitude are joined by a
     * comma.
     */
    private static String format(NaviLatLng point) {
        if (point == null) {
            return "未知";
        }
        return point.getLatitude() + ", " + point.getLongitude();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
