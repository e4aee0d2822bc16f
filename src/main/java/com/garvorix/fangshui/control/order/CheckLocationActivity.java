/*
 * Shows a destination taken from the intent extras "latitude", "longitude" and "address" on an
 * AMap map, tracks the device's own position, and starts navigation to the destination when the
 * terminus view is tapped. Fine-location permission is requested at start, and each grant reruns
 * initMapView, which applies the map settings and builds a fresh location client. The location
 * listener keeps the latest successful fix in myLocation, starLat and starLon, and the tap handler
 * reads them as the route start. A tap sends an amapuri route-plan intent to the package
 * com.autonavi.minimap when it is installed, and otherwise opens RouteNaviActivity with start and
 * end NaviLatLng extras. The lifecycle callbacks forward to mapView, and onDestroy also releases
 * the location client.
 */
package com.garvorix.fangshui.control.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class CheckLocationActivity extends BaseActivity {

    @FindViewById(id = R.id.terminus)
    private CircleImageView terminusView;
    @FindViewById(id = R.id.mapView)
    private MapView mapView;
    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    private String address;

    private ConfirmDialog confirmDialog;
    /**
     * Coordinates of the most recent fix whose error code was 0. They stay 0.0 until that first
     * fix, so they are read only once myLocation is non-null.
     */
    private double starLat,starLon;
    private AMap aMap = null;//高德地图
    private boolean isFirst = true;//是否是第一次进来
    private AMapLocationClient mlocationClient;//地图定位客户端
    private AMapLocation myLocation; //我的当前位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_location);
        // MapView has to receive onCreate with the saved state before initMapView calls getMap.
        // The later lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        confirmDialog = new ConfirmDialog(mActivity);
        // Request code LOCATION is also used by onActivityResult and the settings dialog, so
        // returning from system settings triggers another permission check.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.LOCATION)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .callback(listener)
                .rationale(rationaleListener)
                .start();
        // This runs whatever the permission result turns out to be, so aMap is already set when
        // the marker and camera lines below use it.
        initMapView();
        nameTv.setText(getIntent().getStringExtra("address"));
        // A missing extra falls back to -1, so an intent without coordinates puts the marker and
        // camera at (-1, -1).
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude",-1),
                getIntent().getDoubleExtra("longitude", -1));
        aMap.addMarker(new MarkerOptions().position(latLng));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        terminusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAvilible = isAvilible(mActivity, "com.autonavi.minimap");
                if (isAvilible) {
                    double latitude = getIntent().getDoubleExtra("latitude",-1);
                    double longitude = getIntent().getDoubleExtra("longitude", -1);
                    // Only the destination coordinates reach the URI. The empty second argument
                    // becomes an empty dname value.
                    goToNaviActivity("","",latitude, longitude,"1","3");
                } else {
                    double latitude = getIntent().getDoubleExtra("latitude",-1);
                    double longitude = getIntent().getDoubleExtra("longitude", -1);
                    Intent intent = new Intent(mActivity, RouteNaviActivity.class);
                    intent.putExtra("gps", false);
                    // The start point is the last good location fix. Until the first fix arrives,
                    // no start is passed.
                    if (myLocation != null) {
                        intent.putExtra("start", new NaviLatLng(starLat, starLon));
                    }
                    intent.putExtra("end", new NaviLatLng(latitude, longitude));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化地图的配置
     */
    private void initMapView() {
        // getMap is called only once. A second initMapView call from the permission callback
        // applies the same settings to the same map object.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 自定义系统定位小蓝点

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomPosition(1);
        // 是否允许指南针
        uiSettings.setCompassEnabled(false);
        // 是否允许手势旋转
        uiSettings.setRotateGesturesEnabled(false);
        // 是否允许定位按钮
        uiSettings.setMyLocationButtonEnabled(false);

        uiSettings.setScaleControlsEnabled(false);

        uiSettings.setLogoPosition(2);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 连续定位，定位点依照设备方向旋转并跟随设备移动，视角不移动到地图中心点
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(1000);
        // An alpha of 0 makes both the accuracy ring's border and its fill transparent, so only
        // the location dot is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false


        // 初始化定位
        if (mlocationClient != null) {
            // Releasing the previous client before creating the next one keeps a rerun of
            // initMapView from leaving two clients both delivering fixes to locationListener.
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mActivity);
        //设置定位回调监听
        AMapLocationClientOption locationOption = new AMapLocationClientOption();

        // Every fix from this client goes to locationListener, which is the only place myLocation,
        // starLat and starLon are written.
        mlocationClient.setLocationListener(locationListener);

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(locationOption);

        // Fixes keep arriving until the client is released, either by onDestroy or by the next
        // initMapView call replacing it.
        mlocationClient.startLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with the LOCATION code, including a return from the settings page opened by
        // the denial dialog, checks the permission again. No rationale listener is attached on
        // this path.
        if (requestCode == GeekPermissionCode.LOCATION) {
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .callback(listener)
                    .start();
        }
    }

    /**
     * 定位回调接口
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a successful fix. A failed fix is only logged, and the
                // previous fix stays in place as the route start.
                if (amapLocation.getErrorCode() == 0) {
                    myLocation = amapLocation;
                    starLat = amapLocation.getLatitude();
                    starLon = amapLocation.getLongitude();
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;

                    }
                } else {
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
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
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Only a grant has an effect on the map: it reruns initMapView so that a new location client
     * starts with the permission now held.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            initMapView();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The denied permissions are logged as JSON before the settings dialog is shown.
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            // On denial, a dialog offers to open the app settings with request code LOCATION. Cancel
            // only closes the dialog.
            AndPermission.defaultSettingDialog(mActivity, GeekPermissionCode.LOCATION)
                    .setTitle("")
                    .setMessage("关闭定位功能，应用将无法使用，建议您去设置中开启定位功能")
                    .setPositiveButton("好，去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    /**
     * The rationale prompt is answered by issuing the same LOCATION request again with the same
     * callback; nothing is shown to the user at this step.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .callback(listener)
                    .start();
        }
    };

    public void goToNaviActivity(String sourceApplication,String startPoint, double endPointLatitude,
                                 double endPointLongitude,String transportMode,String m) {
        double endPointLat = endPointLatitude;
        double endPointLon = endPointLongitude;
        Intent intent;

        String url = "amapuri://route/plan/?dlat="+endPointLat+"&dlon="+endPointLon+"&dname="+startPoint+"&dev=1&t=0";
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    private void openBrowserToGuide(double jingdu, double weidu, String address) {
        Uri uri = Uri.parse("http://uri.amap.com/navigation?to="+jingdu+","+weidu+","+address+"&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Collects the package name of every installed package into a list and tests whether it
     * contains packageName. A null package list leaves the name list empty, so the result is
     * false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
