// Stand-in for AMap's PoiSearch: answers from the app's own area data (assets/area.json): around a
// point, the area place that point lies in; otherwise the places whose names contain the keyword.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AreaData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;

        public Query(String keyword, String type) {
            this(keyword, type, null);
        }

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Answers later on the main thread with code 1000. With a bound: the area place nearest to its
     * centre (the district the point lies in), placed at that centre; empty when the area data has
     * no positions. Without: the places whose names contain the keyword, placed at their centres.
     */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                if (bound != null) {
                    AreaData.Place place = AreaData.nearest(context, bound.center.getLatitude(), bound.center.getLongitude());
                    if (place != null) {
                        pois.add(new PoiItem(place, bound.center));
                    }
                } else {
                    for (AreaData.Place place : AreaData.containing(context, query.keyword, query.city, query.city != null, 20)) {
                        if (place.hasPoint()) {
                            pois.add(new PoiItem(place, new LatLonPoint(place.latitude, place.longitude)));
                        }
                    }
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), 1000);
                }
            }
        });
    }
}
