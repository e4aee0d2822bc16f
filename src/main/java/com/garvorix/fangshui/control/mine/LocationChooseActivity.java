/*
 * Lets the user pick a place on a map and returns it to the calling screen as result extras. On
 * create it asks for fine-location permission and starts the map and a location client. The first
 * successful fix centres the map at zoom 17 and pins a marker to a fixed screen point. Each
 * finished camera move then runs a POI search within 1000 m of that marker and refills the list,
 * and tapping a row returns that POI. The city label and the confirm button open other screens
 * whose results move the camera, and isMapCenter records whether the camera still sits on the
 * user's fix.
 */
package com.garvorix.fangshui.control.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.Province;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationChooseActivity extends BaseActivity {
    /**
     * Replaced on every initMapView call and stopped and destroyed in onDestroy, so at most one
     * client delivers fixes at a time.
     */
    private AMapLocationClient mlocationClient;
    @FindViewById(id=R.id.map)
    private MapView mapView;
    private AMap aMap = null;
    /**
     * True until the first successful fix, so the camera jump, marker creation and first search
     * happen once however many fixes arrive.
     */
    private boolean isFirst = true;
    /**
     * Set false by a one-finger touch, a geocode result or a search result, and set true only by
     * the refresh button, which re-centres only while it is false.
     */
    private boolean isMapCenter = true;
    /**
     * Latest successful fix; while it is null the refresh button does nothing.
     */
    private AMapLocation myLocation;
    /**
     * Null until the first fix; the camera listener skips searching while it is null, and
     * initInput reads its position, so it must not run earlier.
     */
    private Marker marker;
    @FindViewById(id=R.id.listview)
    private ListView listview;
    /**
     * Backs the adapter; each search result replaces it, and a row's position indexes it directly
     * in the click handler.
     */
    private List<PoiItem> poiList = new ArrayList<>();
    private List<GeocodeAddress> geoList = new ArrayList<>();
    private List<Province> provinceList = new ArrayList<>();
    @FindViewById(id=R.id.city)
    private TextView cityTv;
    private GeocodeSearch geocodeSearch;
    @FindViewById(id=R.id.inputEt)
    private EditText inputEt;
    @FindViewById(id=R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id=R.id.refresh)
    private ImageView refreshIv;

    /**
     * Request codes that route results in onActivityResult. They must differ from each other and
     * from LOCATION.
     */
    public static final int GET_CITY = 1201;
    public static final int SEARCH_CITY = 1202;
    /**
     * Comes from the launching intent, the city picker or the search screen, and is the area of
     * every POI search; while it is null each fix writes its own city into the label.
     */
    private String cityName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);
        setLight();

        // Success runs initMapView a second time after the call in onCreate, and a denial shows
        // the settings dialog from onFailed.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(listener)
                .rationale(rationaleListener)
                .start();

        cityName = getIntent().getStringExtra("cityName");
        if (cityName != null){
            cityTv.setText(""+cityName);
        }
        // The map view receives each lifecycle call here and in onResume, onPause and onDestroy;
        // getMap in initMapView follows this onCreate.
        mapView.onCreate(savedInstanceState);
        initMapView();

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem poiItem = poiList.get(position);
                PrintUtil.log("choose："+ JSONUtil.toString(poiItem));
                Intent intent = new Intent();
                // Coordinates travel as strings, the same form the SEARCH_CITY branch parses back
                // with Double.valueOf.
                intent.putExtra("longitude",String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                intent.putExtra("latitude",String.valueOf(poiItem.getLatLonPoint().getLatitude()));

                intent.putExtra("province",poiItem.getProvinceName());
                intent.putExtra("city",poiItem.getCityName());
                // areaId carries the POI's ad code; province and city go out as names.
                String areaId = poiItem.getAdCode();
                PrintUtil.log("aaaaa："+poiItem.getProvinceCode()+"..."+poiItem.getCityCode()+"..."+poiItem.getAdCode());

                String cityId = poiItem.getCityCode();
                String provinceId = poiItem.getProvinceCode();
                intent.putExtra("areaId",areaId);
                intent.putExtra("ad",poiItem.getAdName()); //区
                intent.putExtra("address",poiItem.getTitle());
                intent.putExtra("address_detailed",poiItem.getSnippet());
                PrintUtil.log("aaaaa："+poiItem.getAdName()+areaId+"..."+poiItem.getTitle()+"..."+poiItem.getSnippet());
                // The caller receives the keys longitude, latitude, province, city, areaId, ad,
                // address and address_detailed, with address as the POI title and address_detailed
                // as its snippet.
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        refreshIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh needs at least one successful fix, and it only re-centres at zoom 17
                // after the map has been moved away.
                if (myLocation != null) {
                    if (!isMapCenter) {
                        isMapCenter = true;
                        LatLng mLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));
                    }
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed text and the current city; the chosen place comes back under
                // SEARCH_CITY.
                Intent intent = new Intent(mActivity, SearchLocationActivity.class);
                intent.putExtra("param",inputEt.getText().toString());
                intent.putExtra("city",cityName);
                startActivityForResult(intent,SEARCH_CITY);
            }
        });

        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent,GET_CITY);
            }
        });

        // Used only for forward geocoding of a city name, so the reverse-geocode callback is left
        // empty.
        geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // A null or empty answer leaves the camera and geoList untouched.
                if (result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().isEmpty()) {
                    return;
                }
                geoList = result.getGeocodeAddressList();
                // Only the first match is used, at zoom 11. The finished camera move then triggers
                // a POI search around the marker, and clearing isMapCenter lets refresh return to
                // the fix.
                LatLng latLng = new LatLng(geoList.get(0).getLatLonPoint().getLatitude(),geoList.get(0).getLatLonPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                isMapCenter = false;
            }
        });
    }

    /**
     * Reads area.json, takes the "data" entry as a Province list and walks provinces, then their
     * area lists, then each area, matching when an area name contains cityName. For example,
     * cityName "X" matches an area named "X市", and that area's id is returned as a string.
     * "000000" comes back when nothing matches. Each call also replaces provinceList.
     */
    private String getAdCode(String cityName){
        PrintUtil.log("jsonData");
        String str = getJson("area.json", mActivity);
        Map<String, String> map = JSONUtil.getMapStr(str);
        provinceList = JSONUtil.getListObj(map.get("data"), Province.class);

        String adCode = "000000";
        for (int i = 0;i < provinceList.size();i++) {
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                for (int k = 0;k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++) {
                    if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                        adCode = ""+provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                        break;
                    }
                }
            }
        }
        return adCode;
    }

    /**
     * Joins the asset's lines without separators, which is harmless for JSON. On an IOException it
     * prints the trace and returns whatever was read, possibly nothing. The reader is closed by
     * try-with-resources.
     */
    public static String getJson(String fileName, Context context) {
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Code LOCATION is also the request code of the settings dialog in onFailed. Coming back
            // from system settings therefore runs the permission request again.
            case GeekPermissionCode.LOCATION:

                AndPermission.with(mActivity)
                        .requestCode(GeekPermissionCode.LOCATION)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(listener)
                        .start();
                break;
            case GET_CITY:
                // data is null when the picker closes without a choice, and then nothing changes.
                if (data != null){
                    cityName = data.getStringExtra("city");
                    cityTv.setText(""+cityName);
                    // The label keeps the picked name, but for two cities a different name is sent
                    // to the geocoder; for "台北" the label is set back after the rename.
                    if (cityName.equals("阿拉善")){
                        cityName = "阿拉善盟";
                    }
                    if (cityName.equals("台北")){
                        cityName = "台湾";
                        cityTv.setText("台北");
                    }
                    GeocodeQuery query = new GeocodeQuery(cityName, "");
                    // The answer arrives asynchronously in onGeocodeSearched, which moves the
                    // camera.
                    geocodeSearch.getFromLocationNameAsyn(query);
                }
                break;
            case SEARCH_CITY:
                if (data != null){
                    // Expects latitude and longitude extras as decimal strings; a missing or
                    // non-numeric value makes Double.valueOf throw.
                    LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("latitude")),Double.valueOf(data.getStringExtra("longitude")));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    isMapCenter = false;

                    cityName = data.getStringExtra("city");
                    cityTv.setText(""+cityName);

                    inputEt.setText(data.getStringExtra("address"));
                    // Puts the cursor after the returned address so typing continues at its end.
                    inputEt.setSelection(inputEt.getText().length());
                }
                break;
                // Any other request code is ignored.
                default:

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before it is destroyed, and both happen before the map view is
        // torn down.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Empty keyword and type with cityName as the area return any POIs inside a 1000 m circle
     * around the marker. The marker is pinned to a screen point, so after a move its position is
     * the map spot under that point.
     */
    private void initInput(){
        PoiSearch.Query query = new PoiSearch.Query("","",cityName);
        //keyWord表示搜索字符串，
        //第二个参数表示poi搜索类型，二者选填其一，
        //poiType表示poi搜索类型，cityCode表示poi搜索区域（这里可以是中文包括中文简体、繁体，也可以是citycode），
        PoiSearch poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            public void onPoiItemSearched(PoiItem item, int rCode) {

            }

            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // A null result keeps the previous list on screen.
                if (result == null) {
                    return;
                }
                poiList = result.getPois();
                adapter.notifyDataSetChanged();
            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude), 1000));
        poiSearch.searchPOIAsyn();
    }

    /**
     * On success the map set-up runs again; initMapView reuses aMap and swaps in a fresh location
     * client.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            initMapView();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            // "Cancel" closes the screen. The positive button leads to settings, and the return
            // from there is handled under code LOCATION in onActivityResult.
            AndPermission.defaultSettingDialog(mActivity, GeekPermissionCode.LOCATION)
                    .setTitle("")
                    .setMessage("关闭定位功能，应用将无法使用，建议您去设置中开启定位功能")
                    .setPositiveButton("好，去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        }
    };

    /**
     * Asks again straight away without showing the rationale to the user.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(listener)
                    .start();
        }
    };


    /**
     * Fetches the map once and reuses it on later calls, but reapplies UI settings, the location
     * style and listeners every time. It ends by starting a high-accuracy location client whose
     * fixes go to locationListener.
     */
    private void initMapView(){
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomPosition(1);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        // The blue-dot layer updates every 1000 ms, separately from the location client below.
        myLocationStyle.interval(1000);
        // Alpha 0 makes both the accuracy circle outline and its fill invisible.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));
        aMap.setOnMapTouchListener(onMapTouchListener);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override//移动地图结束
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Moves that finish before the first fix, such as the first camera jump before the
                // marker exists, do not search.
                if (marker != null){
                    initInput();
                }
            }
        });

        // initMapView runs from onCreate and again on permission success, so the earlier client is
        // shut down first to stop two clients reporting.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(locationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means a valid fix; other codes are only logged.
                if (amapLocation.getErrorCode() == 0) {
                    myLocation = amapLocation;
                    // A city chosen by intent, picker or search keeps the label from being
                    // overwritten by later fixes.
                    if (cityName == null) {
                        cityTv.setText("" + myLocation.getCity());
                    }
                    LatLng mLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));
                        marker = aMap.addMarker(new MarkerOptions()
                                .position(mLatLng));
                        // Centres the marker horizontally and places it halfway down the area
                        // above the bottom Window.toPx(250) pixels. For example, a 1080×1920
                        // screen where toPx(250) returns 750 gives x = 540 and y = (1920 − 750) /
                        // 2 = 585.
                        marker.setPositionByPixels(Window.getWith()/2,(Window.getHeight()- Window.toPx(250)) / 2);
                        marker.startAnimation();
                        // The first search runs here, because the camera jump above finished
                        // before the marker existed.
                        initInput();
                    }
                } else {
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private AMap.OnMapTouchListener onMapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Only a gesture ending with one finger counts as moving the map. A lift with two
            // pointers, such as a pinch, leaves isMapCenter unchanged.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getPointerCount() == 1){
                LatLng latLng = aMap.getCameraPosition().target;

                isMapCenter = false;
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list from a search result shows as an empty list.
            return poiList!= null ? poiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the POI; the click handler reads poiList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // Recycled rows reuse their tagged holder, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_poi,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Title and snippet match the address and address_detailed extras returned on a click.
            holder.name.setText(poiList.get(position).getTitle());
            holder.address.setText(poiList.get(position).getSnippet());
            return convertView;
        }

        // Caches the row's two text views so they are looked up once per inflated view.
        class ViewHolder{
            TextView name;
            TextView address;
            public ViewHolder(View convertView){
                name = (TextView) convertView.findViewById(R.id.name);
                address = (TextView) convertView.findViewById(R.id.address);
            }
        }
    };
}
