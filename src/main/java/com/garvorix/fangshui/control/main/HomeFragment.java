/*
 * Shows a map of nearby shops, insurers, workers and orders for the current city, and lets the
 * user change city, search, place or pick orders and open messages. onCreateView binds the views
 * and calls initView, which asks for location permission, sets up the map and a location client,
 * and starts a one-time background parse of the bundled area.json through mHandler. The first good
 * location fix sets cityName and cityCode and calls initData, which sends four requests for that
 * city and draws the returned entries as markers. A city picked in LocationActivity comes back
 * through onActivityResult, which looks up a new cityCode in the parsed area lists, recentres the
 * map by geocoding and reloads.
 */
package com.garvorix.fangshui.control.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.order.OrderDetailActivity;
import com.garvorix.fangshui.control.order.PickActivity;
import com.garvorix.fangshui.control.order.PickInfoNewActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.FastDialog;
import com.garvorix.fangshui.dialog.InfoDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.JobNearByOrder;
import com.garvorix.fangshui.entity.Order;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends GeekFragment {

    @FindViewById(id = R.id.message)
    private View messageIv;
    @FindViewById(id = R.id.search)
    private TextView searchTv;
    @FindViewById(id = R.id.order)
    private TextView orderTv;
    @FindViewById(id = R.id.refresh)
    private View refresh;
    @FindViewById(id = R.id.mapView)
    private MapView mapView;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.nearby)
    private TextView nearbyTv;
    @FindViewById(id = R.id.red_point)
    private TextView redPoint;


    /**
     * Fetched from mapView once in initMapView and reused afterwards; the home reply, the geocode
     * listener and the location listener all draw on it.
     */
    private AMap aMap = null;
    private AMapLocationClient mlocationClient;
    /**
     * Only the first good location fix moves the camera, sets the city and calls initData; later
     * fixes only update myLocation.
     */
    private boolean isFirst = true;
    /**
     * The first onResume skips initData because the first location fix already triggers that load;
     * every later resume reloads.
     */
    private boolean isFresh = true;
    /**
     * These defaults hold until a location fix or a city pick replaces them; initData parses
     * cityCode with Integer.parseInt, so it must stay all digits.
     */
    private String cityName = "杭州市";
    private String cityCode = "330100";//行政区
    /**
     * Replaced by each successful home reply; orderList then collects the entries whose type is
     * "order".
     */
    private List<Order> shopList = new ArrayList<>();
    private List<Order> orderList = new ArrayList<>();
    private AMapLocation myLocation;
    private GeocodeSearch geocodeSearch;
    /**
     * Holds the last geocode result; only its first address is used to recentre the map.
     */
    private List<GeocodeAddress> geoList = new ArrayList<>();

    private InfoDialog infoDialog;
    private WaitDialog waitDialog;
    private ConfirmDialog confirmDialog;
    private FastDialog fastDialog;

    /**
     * Set to true by the LOAD_SUCCESS message once initJsonData has finished.
     */
    private boolean isLoaded = false;
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written on the parsing thread and read on the main thread in onActivityResult. It is
     * assigned the whole parsed list in one step, so readers see either the empty list or the full
     * one. Before parsing ends, a city pick finds no match and keeps the old cityCode.
     */
    private volatile List<Province> options1Items = new ArrayList<>();// 省级列表的内容
    /**
     * Built alongside options1Items, with one entry per province at the same index.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();// 两级列表的内容
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();// 三级列表的内容
    /**
     * Stays set after the first LOAD_DATA, so at most one parsing thread is ever started.
     */
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mapView.onCreate has to run before initView, because initView reaches initMapView, which
        // calls mapView.getMap.
        View view = setContentView(inflater, R.layout.fragment_home, container, false);
        mapView.onCreate(savedInstanceState);
        initView();
        return view;
    }

    /**
     * Sends four requests for the current cityCode, and their replies arrive in any order.
     * waitDialog is shown twice and dismissed by three replies (nearby count, home entries, user
     * info); the red-point reply neither shows nor dismisses it.
     */
    public void initData() {
        waitDialog.show();
        String type = UserCache.getType();
        // Integer.parseInt throws if cityCode holds anything but digits; "330100" becomes 330100.
        int id = Integer.parseInt(cityCode);
        OrderBo.nearbyOrder(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqId, Result result) {
                if (result.isSuccess()) {
                    JobNearByOrder jobNearByOrder = result.getObj(JobNearByOrder.class);
                    // nearbyTv is visible only for "work" users (see initView), so only they see
                    // this count.
                    nearbyTv.setText("附近有" + jobNearByOrder.getSizeOrder() + "个订单");
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
        // 地图上的点加载
        shopList.clear();
        PrintUtil.log("http---->home_list: cityId:" + id);
        UserBo.home(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqId, Result result) {
                if (result.isSuccess()) {
                    shopList = result.getListObj(Order.class);
                    // Clearing the map and orderList when the reply arrives stops markers and
                    // orders from stacking up when initData runs again on refresh, on resume or
                    // after a city change, even while an earlier reply is still on its way.
                    orderList.clear();
                    aMap.clear();
                    // The first pass adds a marker for every type except "order". A type other
                    // than busin, insur or work gets no icon set here.
                    for (int i = 0; i < shopList.size(); i++) {
                        LatLng latLng = new LatLng((shopList.get(i).getLatitude()), shopList.get(i).getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        if (shopList.get(i).getType().equals("busin")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shop));
                        } else if (shopList.get(i).getType().equals("insur")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_insurance));
                        } else if (shopList.get(i).getType().equals("work")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_find_work));
                        }
                        // Replacing a null species with "" means String.valueOf in onMarkerClick
                        // gives an empty string rather than "null".
                        if (shopList.get(i).getSpecies() == null) {
                            shopList.get(i).setSpecies("");
                        }
                        // The marker title joins this entry's fields with commas. onMarkerClick
                        // reads the entry attached to the marker and lays out its fields by
                        // position (0 name, 1 nickName, 2 mobile, 3 address, 4 type, 5 id, last
                        // species), in the same order as this title.
                        markerOptions.title(shopList.get(i).getName() + "," + shopList.get(i).getNickName() + "," + shopList.get(i).getMobile() + "," + shopList.get(i).getAddress() + "," + shopList.get(i).getType() + "," + shopList.get(i).getId() + "," + shopList.get(i).getSpecies());
                        if (!shopList.get(i).getType().equals("order")) {
                            aMap.addMarker(markerOptions).setObject(shopList.get(i));
                        }
                    }
                    // The second pass adds only the "order" markers and collects those entries
                    // into orderList, so order markers are added after all the others.
                    for (int i = 0; i < shopList.size(); i++) {
                        LatLng latLng = new LatLng((shopList.get(i).getLatitude()), shopList.get(i).getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        if (shopList.get(i).getType().equals("order")) {
                            orderList.add(shopList.get(i));
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_order));
                        }
                        if (shopList.get(i).getSpecies() == null) {
                            shopList.get(i).setSpecies("");
                        }
                        markerOptions.title(shopList.get(i).getName() + "," + shopList.get(i).getNickName() + "," + shopList.get(i).getMobile() + "," + shopList.get(i).getAddress() + "," + shopList.get(i).getType() + "," + shopList.get(i).getId() + "," + shopList.get(i).getSpecies());
                        if (shopList.get(i).getType().equals("order")) {
                            aMap.addMarker(markerOptions).setObject(shopList.get(i));
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });

        // Shows redPoint when the reply data is exactly "yes". Otherwise it is hidden with
        // INVISIBLE, so it keeps its place in the layout.
        UserBo.red(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqId, Result result) {
                if (result.isSuccess()) {
                    if (result.getData().equals("yes")) {
                        redPoint.setVisibility(View.VISIBLE);
                    }else {
                        redPoint.setVisibility(View.INVISIBLE);
                    }
                }else {
                    result.printErrorMsg();
                }
            }
        });

        waitDialog.show();
        // Runs on every initData, so a user whose typeCode is not "y" sees the verification prompt
        // again on each refresh, resume and city change.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int reqId, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    if (!user.getTypeCode().equals("y")) {
                        confirmDialog.setConfirmListener("还未实名认证，是否去认证？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, VerifyActivity.class));

                            }
                        });
                        confirmDialog.show();
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        infoDialog = new InfoDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        fastDialog = new FastDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
        // A grant reaches listener.onSucceed, which calls initMapView again. initMapView can
        // therefore run twice at start-up, and it destroys the old location client each time.
        AndPermission.with(mActivity).requestCode(GeekPermissionCode.LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(listener).rationale(rationaleListener).start();
        initMapView();
        String type = UserCache.getType();
        // "work" users get the nearby-orders entry, and every other type gets the place-order
        // entry.
        if (type.equals("work")) {
            orderTv.setVisibility(View.GONE);
            nearbyTv.setVisibility(View.VISIBLE);
        } else {
            nearbyTv.setVisibility(View.GONE);
            orderTv.setVisibility(View.VISIBLE);
        }
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // 0x0b is the request code that onActivityResult matches to read the chosen city.
                startActivityForResult(intent, 0x0b);
            }
        });

        messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, MessageActivity.class));
            }
        });

        orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PlaceOrderActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
            }
        });
        nearbyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PickActivity.class);
                intent.putExtra("city", cityTv.getText().toString());
                intent.putExtra("cityId", cityCode);
                startActivity(intent);
            }
        });
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("cityId", cityCode);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
            }
        });
        // Starts the background parse of area.json. onActivityResult needs its result to turn a
        // picked city name into a cityCode.
        mHandler.sendEmptyMessage(LOAD_DATA);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the first fix isFirst is false, so the new location client made by
                // initMapView no longer moves the camera or reloads; only initData refreshes the
                // markers.
                initData();
                initMapView();
            }
        });
        // onActivityResult uses this to geocode a picked city name, and the listener recentres the
        // map on it at zoom 11.
        geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // A null or empty result leaves the camera where it is.
                if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                        || geocodeResult.getGeocodeAddressList().isEmpty()) {
                    return;
                }
                geoList = geocodeResult.getGeocodeAddressList();
                LatLng latLng = new LatLng((geoList.get(0).getLatLonPoint().getLatitude()),
                        (geoList.get(0).getLatLonPoint().getLongitude()));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11f));
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
        });
    }

    /**
     * Runs from initView, from the permission callback and from refresh. aMap is fetched only
     * once, but the marker listener, UI settings and location style are applied again each time,
     * and any earlier location client is destroyed before a new one starts.
     */
    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Turning off the marker's own info window leaves infoDialog as the only popup.
                marker.setInfoWindowEnable(false);
                // The object is the Order that initData attached with setObject.
                Order order = (Order) marker.getObject();
                String[] content = {String.valueOf(order.getName()), String.valueOf(order.getNickName()), String.valueOf(order.getMobile()),
                        String.valueOf(order.getAddress()), String.valueOf(order.getType()), String.valueOf(order.getId()), String.valueOf(order.getSpecies())};
                for (int i = 0; i < content.length; i++) {
                    PrintUtil.log("http----》i:" + i + "...." + content[i]);
                }
                if ("order".equals(content[4])) {
                    // The shown phone number drops its last four characters for "****", so
                    // "12345678" shows as "1234****". Confirming sends "work" users to
                    // PickInfoNewActivity and everyone else to OrderDetailActivity, both with the
                    // id parsed from content[5].
                    infoDialog.setConfirmListener("order", content[0], "联系人：" + content[1], "联系方式：" + content[2].substring(0, content[2].length() - 4) + "****",
                            content[3], "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String type = UserCache.getType();
                                    if (type.equals("work")) {
                                        Intent intent = new Intent(mActivity, PickInfoNewActivity.class);
                                        intent.putExtra("from","nearBy");
                                        intent.putExtra("id", Integer.parseInt(content[5]));
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                                        intent.putExtra("from", "n");
                                        intent.putExtra("orderState", "待接单");
                                        intent.putExtra("orderId", Integer.parseInt(content[5]));
                                        startActivity(intent);
                                    }
                                }
                            });
                }else if ("busin".equals(content[4])){
                    // Only shop markers pass the species text (the last element) to the dialog.
                    // Confirming dials the full, unmasked number.
                    infoDialog.setConfirmListener("busin", content[0], "联系人：" + content[1], "联系方式：" + content[2].substring(0, content[2].length() - 4) + "****",
                            content[3], content[content.length-1], new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content[2]));
                                    startActivity(intent);
                                }
                            });
                } else if ("insur".equals(content[4])){
                    infoDialog.setConfirmListener("insur", content[0], "联系人：" + content[1], "联系方式：" + content[2].substring(0, content[2].length() - 4) + "****",
                            content[3], "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content[2]));
                                    startActivity(intent);
                                }
                            });
                } else if ("work".equals(content[4])){
                    // Worker markers reuse the "insur" dialog style, with a fixed heading in place
                    // of the name.
                    infoDialog.setConfirmListener("insur", "空闲找活，欢迎致电", "联系人：" + content[1], "联系方式：" + content[2].substring(0, content[2].length() - 4) + "****",
                            content[3], "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content[2]));
                                    startActivity(intent);
                                }
                            });
                }
                infoDialog.show();
                // Returning false does not mark the click as consumed; the info window was already
                // disabled above.
                return false;
            }
        });
        //地图参数控制
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);//显示缩放按钮
        uiSettings.setZoomPosition(1);//缩放按钮位置
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转
        uiSettings.setMyLocationButtonEnabled(false);//定位按钮
        uiSettings.setScaleControlsEnabled(false);//比例尺
        uiSettings.setLogoPosition(0);//地图标志位置
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle = myLocationStyle.myLocationType(5);
        myLocationStyle = myLocationStyle.showMyLocation(true);
        //连续定位请求间隔时长，单位毫秒
        myLocationStyle = myLocationStyle.interval(1000);
        //定位蓝点精度圆圈的边框颜色
        myLocationStyle = myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        //定位蓝点精度圆圈的填充颜色
        myLocationStyle = myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));
        aMap.setMyLocationStyle(myLocationStyle);
        // This shows the location dot on the map. The camera itself is moved by locationListener.
        aMap.setMyLocationEnabled(true);
        // Without this, an earlier client would keep running and a second client would feed the
        // same locationListener.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption option = new AMapLocationClientOption();
        mlocationClient.setLocationListener(locationListener);
        // Uses high-accuracy location mode, and results come to locationListener.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(option);
        mlocationClient.startLocation();
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {//可在其中解析aMapLocation获取相应内容。
                    // Each good fix is kept here, not just the first one.
                    myLocation = aMapLocation;
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        // The first fix zooms to 17, much closer than the zoom of 11 used when a
                        // picked city is geocoded.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        cityName = aMapLocation.getCity();
                        cityTv.setText(cityName);
                        fastDialog.setCity(cityName);
                        String cityCodeStr = aMapLocation.getAdCode();
                        // This turns the district adcode into its city-level code by replacing the
                        // last two digits with "00", e.g. "330106" becomes "330100". initData
                        // later parses the result as an int, so it must stay all digits. An adcode
                        // shorter than two characters is skipped and leaves cityCode as it was.
                        if (cityCodeStr != null && cityCodeStr.length() >= 2) {
                            cityCode = cityCodeStr.substring(0, cityCodeStr.length() - 2) + "00";
                        }
                        // This is the first data load. onResume skipped its own first call,
                        // relying on this one.
                        initData();
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // A granted permission rebuilds the map setup, so the new location client starts with
            // permission in place.
            initMapView();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            // The same code is handled in onActivityResult. Coming back from
            // the settings screen therefore asks for the location permission again.
            AndPermission.defaultSettingDialog(mActivity, GeekPermissionCode.LOCATION).setTitle("")
                    .setMessage("关闭定位功能，应用将无法使用，建议您去设置中开启定位功能").setPositiveButton("好，去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };
    private RationaleListener rationaleListener = new RationaleListener() {

        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Starts the same location request again, this time with no rationale listener.
            AndPermission.with(mActivity).requestCode(GeekPermissionCode.LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(listener).start();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked. For the city pick, only a non-null data Intent is acted on.
        switch (requestCode) {
            case 0x0b:
                if (data != null) {
                    cityName = data.getStringExtra("city");
                    cityTv.setText(cityName);
                    // The label keeps the name as picked. "阿拉善" gets "盟" added, and "台北" is
                    // replaced by "台湾", for both the geocode query and the code lookup below.
                    if (cityName.equals("阿拉善")) {
                        cityName += "盟";
                    }else if (cityName.equals("台北")){
                        cityName = "台湾";
                        cityTv.setText("台北");
                    }
                    GeocodeQuery query = new GeocodeQuery(cityName, "");
                    geocodeSearch.getFromLocationNameAsyn(query);
                    waitDialog.show();
                    // The four municipalities are matched at province level. The id keeps its
                    // first three characters and gets "100" added, so an id of 500000 gives
                    // "500100".
                    if (cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                        // The loop doesn't stop at a match, so the last matching province wins.
                        for (int i = 0; i < options1Items.size(); i++) {
                            if (cityName.equals(options1Items.get(i).getName())){
                                cityCode = options1Items.get(i).getId() +"";
                                cityCode = cityCode.substring(0, 3)+"100";
                                PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                            }
                        }
                    }else {
                        // Other names are matched with contains, first against city names and then
                        // against each city's districts, so "杭州" matches "杭州市".
                        loop:
                        for (int i = 0; i < options1Items.size(); i++) {
                            for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                    PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    return;
                                } else {
                                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                            // A district match leaves cityCode as the id of the
                                            // city that contains that district.
                                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                            // The first district match ends the whole search.
                                            break loop;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    PrintUtil.log("location:--->cityCode:" + cityCode+"   cityName:"+cityName);
                    waitDialog.dismiss();
                    // Reloads markers and counts for the new cityCode. The geocode reply that
                    // recentres the map may come before or after this.
                    initData();
                }
                break;
            case GeekPermissionCode.LOCATION:
                AndPermission.with(mActivity).requestCode(GeekPermissionCode.LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(listener).start();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle calls are forwarded here and in onPause and onDestroy, as the map
        // view requires.
        mapView.onResume();
        if (isFresh) {
            isFresh = false;
        } else {
            initData();
        }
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
            // Stops the location client, so no more fixes reach locationListener after the
            // fragment is gone.
            mlocationClient.onDestroy();
        }
    }

    @SuppressWarnings("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The null check makes repeat LOAD_DATA messages do nothing once the thread
                    // exists.
                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    isLoaded = true;//Json解析完毕且成功
                    break;
            }
        }
    };

    /**
     * Runs on the parsing thread. It reads the "data" field of area.json into a list of Province,
     * then builds per-province lists of cities and per-city lists of districts in options2Items
     * and options3Items. These are appended to, not cleared, which holds up only because it runs
     * once.
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        // 解析省市区数据
        String progressJson = getJson("area.json", mActivity);
        String dataJson = JSONUtil.getMapStr(progressJson).get("data");
        provinceList = JSONUtil.getListObj(dataJson, Province.class);
        options1Items = provinceList;//省
        for (int i = 0; i < provinceList.size(); i++) {//遍历该省份的所有城市
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();
            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {
                Province.AreaFormArrayListBean cityName = provinceList.get(i).getAreaFormArrayList().get(c);
                cityList.add(cityName);//添加城市
                //遍历该省份的所有地区
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();
                // A city with null or empty districts still gets an empty inner list, so the
                // district lists stay index-aligned with cityList.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int i1 = 0; i1 < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); i1++) {
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(i1));
                    }
                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
        // Tells the main thread that parsing has finished, and handleMessage then sets isLoaded.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads an asset as text and joins its lines with no separator. If an IOException occurs, it
     * returns whatever was read before the error, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
