// Stand-in for AMap's GeocodeSearch: looks place names up in the app's own area data (assets/area.json).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AreaData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers (later, on the main thread, with code 1000 as AMap does on success) the centres of
     * the area-data places of that name; the list is empty when no such place has a centre.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = new ArrayList<>();
                for (AreaData.Place place : AreaData.byName(context, query.locationName, query.city)) {
                    if (place.hasPoint()) {
                        addresses.add(new GeocodeAddress(new LatLonPoint(place.latitude, place.longitude)));
                    }
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(addresses), 1000);
                }
            }
        });
    }
}
