// Stand-in for AMap's AMapLocationClient: positions through Android's LocationManager (last known
// fix, then updates); the city and area code come from the app's own area data.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AreaData;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    /** AMap's default time between fixes. */
    private static final long INTERVAL = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports (later, on the main thread) the newest last known fix of the enabled providers, or a
     * failed location when there is none or positioning is not permitted. Then, unless a one-shot
     * fix was already reported, every new fix of the providers is reported until onDestroy.
     */
    public void startLocation() {
        stopUpdates();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        Location best = null;
        try {
            if (manager != null) {
                providers = manager.getProviders(true);
                for (String provider : providers) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            }
        } catch (SecurityException e) {
            report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        if (best != null) {
            report(fix(best));
            if (option.onceLocation) {
                return;
            }
        } else {
            report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位结果"));
        }
        if (providers.isEmpty()) {
            return;
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.onceLocation) {
                    stopUpdates();
                }
                report(fix(location));
            }
        };
        try {
            for (String provider : providers) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, INTERVAL, 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            stopUpdates();
        }
    }

    /** Stops the updates until startLocation is called again. */
    public void stopLocation() {
        stopUpdates();
    }

    /** Stops the updates; nothing more is reported. */
    public void onDestroy() {
        stopUpdates();
        listener = null;
    }

    private AMapLocation fix(Location location) {
        return new AMapLocation(location, AreaData.nearest(context, location.getLatitude(), location.getLongitude()));
    }

    private void report(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private void stopUpdates() {
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(updates);
            updates = null;
        }
    }
}
