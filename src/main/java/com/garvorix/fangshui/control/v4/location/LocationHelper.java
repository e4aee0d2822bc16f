/*
 * Asks the user for fine location permission through AndPermission, using one shared instance that
 * also holds a single listener registered by callers. startLocation builds a request against the
 * given activity, tagged with the LOCATION request code, and sends its outcome to the permission
 * and rationale listener fields.
 */
package com.garvorix.fangshui.control.v4.location;

import com.garvorix.fangshui.entity.GeekPermissionCode;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class LocationHelper {

    /**
     * Created eagerly when the class loads; the private constructor means getInstance always
     * returns this one object.
     */
    private static final LocationHelper locationHelper = new LocationHelper();

    private LocationListener listener;


    public interface LocationListener {
        void onReceiveLocation(String locationName);

        void noPermission();
    }

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return locationHelper;
    }


    /**
     * Replaces any earlier listener; since the instance is shared, only the last caller's listener
     * is kept.
     */
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void startLocation(FragmentActivity mActivity, Context context) {
        // Request code LOCATION is what the permission callbacks receive to tell this request apart
        // from others.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.LOCATION)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(rationaleListener).start();
    }

    /**
     * AndPermission calls this with the request code and a Rationale handle when a permission that
     * was denied before is requested again.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        }
    };

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
        }
    };
}
