// Stand-in for AMap's Inputtips: suggests the app's own area-data places (assets/area.json) whose names contain the text.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AreaData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread with code 1000; an empty list when nothing matches. */
    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                // Matches only local area-data names, on the main thread, capped at 10, and
                // answers 1000 even when nothing matches. AMap's Inputtips asks its online
                // service.
                for (AreaData.Place place : AreaData.containing(context, query.keyword, query.city, query.cityLimit, 10)) {
                    LatLonPoint point = place.hasPoint() ? new LatLonPoint(place.latitude, place.longitude) : null;
                    tips.add(new Tip(place.name(), place.fullName(), place.fullName(), point));
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
