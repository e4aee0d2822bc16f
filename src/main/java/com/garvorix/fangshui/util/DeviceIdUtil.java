/*
 * Returns a device identifier for an activity, requesting READ_PHONE_STATE through AndPermission
 * along the way. The permission callbacks write into a one-element array that the enclosing method
 * reads before it returns. On every path, an empty result falls back to ANDROID_ID.
 */
package com.garvorix.fangshui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class DeviceIdUtil {

    static public String getDeviceId(Activity activity) {
        // A one-element array lets the anonymous listener write a value, because local variables
        // captured by it must be effectively final.
        String[] di = new String[1];
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Request code 143 identifies this request in the callbacks and differs from every code in
        // GeekPermissionCode.
        AndPermission.with(activity)
                .requestCode(143)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            di[0] = telephonyManager.getDeviceId();
                        }
                        // A null or empty id from the telephony path is replaced by ANDROID_ID.
                        if (TextUtils.isEmpty(di[0])) {
                            di[0] = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denied permission still yields an identifier, because ANDROID_ID needs
                        // no runtime permission.
                        if (TextUtils.isEmpty(di[0])) {
                            di[0] = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                    }
                }).start();
        // When the permission has to be asked for, the callbacks run only after this returns, so
        // ANDROID_ID is read here instead.
        return TextUtils.isEmpty(di[0]) ? Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) : di[0];
    }

}
