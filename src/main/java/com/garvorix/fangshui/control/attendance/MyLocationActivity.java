/*
 * Shows the device's current position on an AMap map with gestures off and lets the user confirm a
 * punch there, returning the address to the caller. On create it asks for fine location permission
 * and starts the map and a high-accuracy location client. A granted permission builds the client
 * again; a denial opens the settings screen and, on return, asks again. The first successful fix
 * centers the camera and fills the place name and address, and confirming the dialog ends the
 * activity with RESULT_OK and an "address" extra. The MapView's lifecycle is forwarded from the
 * activity's own callbacks.
 */
package com.garvorix.fangshui.control.attendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class MyLocationActivity extends BaseActivity {

    @FindViewById(id = R.id.mapView)
    private MapView mapView;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.attendance)
    private TextView attendanceTv;



    /**
     * Only one client is kept: initMapView runs from initView and again on every permission grant,
     * and it destroys any previous client before creating a new one; onDestroy releases the last
     * one.
     */
    private AMapLocationClient mlocationClient;

    //地图和定位实现类
    private AMap aMap = null;

    //标示是否第一次定位
    private boolean isFirst = true;

    /**
     * Latest successful fix, replaced on every location update whose error code is 0.
     */
    private AMapLocation myLocation;

    private ConfirmDialog confirmDialog;

    /**
     * Address of the first successful fix; it stays null until a fix arrives, so confirming before
     * then returns a null extra.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // The MapView gets the activity's lifecycle forwarded, starting with onCreate here, before
        // initMapView reads its map.
        mapView.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        confirmDialog = new ConfirmDialog(mActivity);

        // Request code LOCATION is shared by this request, the settings dialog and onActivityResult,
        // which asks again on return from settings.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.LOCATION)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .callback(listener)
                .rationale(rationaleListener)
                .start();
        // Runs at once without waiting for the permission result; a later grant calls initMapView
        // again through listener.
        initMapView();

        attendanceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm callback is installed on every tap of the punch label, just before
                // the dialog is shown.
                confirmDialog.setConfirmListener("确定打卡?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        // The caller receives RESULT_OK, with the address extra taken from the
                        // first fix.
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    //初始化地图和定位
    private void initMapView() {

        // The map object is fetched once and reused when initMapView runs again.
        if (null == aMap) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true); //缩放按钮
        uiSettings.setZoomPosition(1);
        uiSettings.setCompassEnabled(false); //指南针
        uiSettings.setRotateGesturesEnabled(false);//手势旋转
        uiSettings.setScrollGesturesEnabled(false); //手势拖动
        uiSettings.setMyLocationButtonEnabled(false);
        // Turns off every gesture after the individual switches above, so none of them stays on.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setLogoPosition(2);          //设置Logo位置

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(1000);
        // 精度圈边框和填充都设为完全透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);//定位图层

        //初始化定位，先释放之前创建的定位客户端
        if (null != mlocationClient) {
            // Stops the previous client, so two clients never report to locationListener at the
            // same time.
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The listener and the high-accuracy option are both set before startLocation, so the
        // first fix uses them.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    //高德地图locationListener
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored; error code 0 means a valid fix, and any other code is
            // only logged.
            if (amapLocation != null) {
                if(amapLocation.getErrorCode() == 0) {
                    myLocation = amapLocation;
                    LatLng locationLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // isFirst is never set back to true, even when a permission grant rebuilds the
                    // client, so only the first fix of the activity moves the camera to zoom 17
                    // and fills the labels; later fixes only update myLocation.
                    if (isFirst) {
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 17));
                        nameTv.setText(amapLocation.getAoiName());
                        address = amapLocation.getAddress();
                        addressTv.setText(amapLocation.getAddress());
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    PrintUtil.log("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Each grant rebuilds the location client through initMapView.
            initMapView();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限被拒绝，引导用户去设置中手动开启
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            // Opens the permission settings screen with request code LOCATION, and onActivityResult
            // asks again when the user returns. The negative button only closes the dialog.
            AndPermission.defaultSettingDialog(mActivity, GeekPermissionCode.LOCATION).setTitle("").setMessage("关闭定位功能，应用将无法使用，建议您去设置中开启定位功能")
                    .setPositiveButton("好，去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    };

    /**
     * Instead of showing a rationale, the request is sent again at once; this second request
     * registers no rationale listener.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 直接重新请求定位权限
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .callback(listener)
                    .start();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with code LOCATION triggers a new request, whatever resultCode is.
        if (requestCode == GeekPermissionCode.LOCATION){
            // The repeated request uses the same listener, so a grant reaches onSucceed and
            // another denial shows the settings dialog again.
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .callback(listener)
                    .start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view resumes and pauses together with the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the client ends its location updates to locationListener along with the map.
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

}
