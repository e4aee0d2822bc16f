// Stand-in for the geek framework's PrintUtil: log lines and short toasts on the app context.
package com.manggeek.android.geek.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.manggeek.android.geek.GeekApplication;

public class PrintUtil {

    private static final String TAG = "Geek";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void toastMakeText(String msg) {
        toastMakeText(GeekApplication.getInstance(), msg);
    }

    public static void toastMakeText(Context context, final String msg) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
