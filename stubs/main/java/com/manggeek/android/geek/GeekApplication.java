// Stand-in for the geek framework's GeekApplication: the Application base that keeps the app
// context for the framework's toasts, caches, image loader and HTTP downloads.
package com.manggeek.android.geek;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GeekApplication extends Application {

    private static GeekApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application (set in onCreate). */
    public static GeekApplication getInstance() {
        return instance;
    }

    /** This app's own package info (versionName is read by the callers). */
    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
    }
}
