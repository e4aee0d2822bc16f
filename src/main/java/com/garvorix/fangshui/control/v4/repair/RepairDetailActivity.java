/*
 * Shows one repair request fetched by the id passed in the launching intent, filling the poster's
 * profile, address, time, remark, a pinned static map and a grid of photo thumbnails. onCreate
 * sets up the window and forwards the saved state to the embedded MapView, then initData issues
 * one request whose callback drives everything else: it binds the text fields, calls initMapView,
 * which centres the camera and calls addMark, and then calls initPicLayout. The MapView receives
 * onResume, onPause and onDestroy from the matching activity callbacks, as the map library
 * requires.
 */
package com.garvorix.fangshui.control.v4.repair;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class RepairDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.unit_address)
    private TextView unitAddressTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    private ViewpagerDialog viewpagerDialog;
    private WaitDialog waitDialog;

    /**
     * Fetched from the MapView on first use in initMapView and reused after that, so the settings
     * and markers apply to the same map object.
     */
    private AMap aMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_repair);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Must be called before the map is used, so that the later getMap call in initMapView has
        // a created map; the saved bundle lets the map restore its own state.
        mapView.onCreate(savedInstanceState);

        viewpagerDialog = new ViewpagerDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        initData();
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
        // The map is torn down before super.onDestroy so its native resources are released while
        // the activity is still valid.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData(){
        // The repair id arrives as a string extra named "ID"; a null value is passed to the
        // request unchanged.
        String id = getIntent().getStringExtra("ID");

        // The dialog is shown before the request and is dismissed first thing in the callback,
        // whether or not the result succeeds.
        waitDialog.show();
        MainBo.getRepairDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()){
                    // Every view below is filled only on success; on failure the error is printed
                    // and the screen keeps its empty layout.
                    RepairEntity entity = result.getObj(RepairEntity.class);

                    String avatarUrl = entity.getAvatarUrl();
                    // An empty or null avatar URL falls back to the launcher icon instead of
                    // asking GeekBitmap to load nothing.
                    if (TextUtils.isEmpty(avatarUrl)){
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    }else {
                        GeekBitmap.display(mActivity,avatarIv,avatarUrl);
                    }
                    nameTv.setText(entity.getNickName());
                    // The masked number is for display only; the dial action below uses the full
                    // number from the entity.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());

                    // The poster's id is compared as a string with the logged-in user's numeric id
                    // converted by String.valueOf, so user 42 matches a userId of "42".
                    if (entity.getUserId().equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))){
                        // INVISIBLE rather than GONE keeps the button's space in the layout, so
                        // the row does not shift when the user views their own request.
                        callTv.setVisibility(View.INVISIBLE);
                    }else {
                        callTv.setVisibility(View.VISIBLE);
                    }

                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));//跳转到拨号界面，同时传递电话号码
                            startActivity(intent);
                        }
                    });

                    addressTv.setText(entity.getAddress());
                    initMapView(entity);
                    unitAddressTv.setText(entity.getUnitAddress());
                    // The repair time is formatted with the library's hour-and-minute pattern; the
                    // raw value's unit is whatever TimeUtil.getDateToString expects.
                    timeTv.setText(TimeUtil.getDateToString(entity.getRepairTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                    remarkTv.setText(entity.getRemark());

                    initPicLayout(entity);
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(RepairEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(1);
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        // After the individual toggles, all gestures are switched off, so the map is a fixed
        // preview that cannot be panned, zoomed or rotated.
        settings.setAllGesturesEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location style is configured with transparent stroke and fill, yet
        // setMyLocationEnabled(false) below hides the blue dot and stops locating, so none of it
        // appears.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);// 设置自己定位蓝点的样式
        myLocationStyle.showMyLocation(true);// 设置是否定位自己位置
        myLocationStyle.interval(10000); // 设置连续定位模式下的定位间隔，单位为毫秒。定位模式选为连续定位模式才能生效。所以需要在上一行设置定位模式
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));// 是定位外周圆环的颜色，同时定位自己位置的点也是这个颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位外周圆环的填充色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，如果为false表示隐藏定位蓝点并且不进行定位。

        LatLng latLng = new LatLng(entity.getLatitude(),entity.getLongitude());
        // Zoom level 17 is a street-level view centred on the repair coordinates; moveCamera jumps
        // there without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17)); // 设置缩放级别
        addMark(latLng);
    }

    /**
     * 添加标记
     */
    private void addMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);//设置Marker不可拖动
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_location_address)));// 设置marker图标
        // A flat marker lies on the map plane instead of standing upright toward the viewer.
        markerOptions.setFlat(true);//设置marker平贴地图效果
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    private void initPicLayout(RepairEntity entity){
        // Thumbnails are laid out three per row; each is a square of 100 dp converted to pixels,
        // with 10 dp gaps.
        int rowSize = 3;
        int b = Window.toPx(100);
        int m = Window.toPx(10);
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int totalsize = picList.size();
        // Row count is a ceiling division: 7 pictures give 7/3 = 2 with remainder 1, so 3 rows,
        // the last holding only index 6. An empty list gives 0 rows and nothing is added.
        int rownum = totalsize/rowSize;
        if (totalsize%rowSize>0){
            rownum ++;
        }
        for (int i = 0; i < rownum; i++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Row i covers indices i*3 up to i*3+2, clipped by totalsize so the last row can be
            // short.
            for (int j = i*rowSize+0; j < totalsize && j < i*rowSize + rowSize; j++) {
                ImageView imageview = new ImageView(mActivity);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity,imageview,picList.get(j));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(b,b);
                layoutParams.leftMargin = m;
                linearLayout.addView(imageview,layoutParams);
                // The anonymous listener can only capture an effectively final copy of the loop
                // index.
                final int finalJ = j;
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The whole picture list is sent as JSON together with the tapped index,
                        // so the viewer can open on that picture and page through the rest.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }
            // Each row spans the width and is pushed down 10 dp from the one above; together with
            // the left margins this spaces the grid evenly.
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.topMargin = m;
            picLayout.addView(linearLayout,linearLayoutParam);
        }
    }
}
