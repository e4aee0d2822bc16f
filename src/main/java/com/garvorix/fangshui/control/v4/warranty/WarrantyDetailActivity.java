/*
 * Loads one warranty record by the intent extra "ID" and shows its owner, project details, a
 * fixed-location map and rows of photos. onCreate passes the saved state to the MapView, creates
 * the dialogs and calls initData, which shows a wait dialog while MainBo.getWarrantyDetail runs.
 * On success the callback fills the text views. initMapView then centres the map and adds a
 * marker, and initPicLayout builds rows of up to three tappable thumbnails that open
 * ImageviewPageActivity. The lifecycle overrides pass each event on to the MapView, which the map
 * SDK needs to render and release its resources.
 */
package com.garvorix.fangshui.control.v4.warranty;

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
import com.garvorix.fangshui.entity.PublicityWarrantyEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class WarrantyDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.year)
    private TextView yearTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.product_name)
    private TextView productNameTv;
    @FindViewById(id = R.id.repair_range)
    private TextView repairRangeTv;
    @FindViewById(id = R.id.create_time)
    private TextView createTimeTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    /**
     * Taken from mapView on the first initMapView call and reused after that.
     */
    private AMap aMap = null;
    private ViewpagerDialog viewpagerDialog;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_warranty);
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // The MapView needs onCreate forwarded with the saved state before getMap is used in
        // initMapView.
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
        // The map is torn down before the activity's own onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        String id = getIntent().getStringExtra("ID");
        // The callback dismisses the dialog before checking the result, so a failed request does
        // not leave it on screen.
        waitDialog.show();
        MainBo.getWarrantyDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int successType, Result response) {
                waitDialog.dismiss();
                if (response.isSuccess()) {
                    // Declared final so the dial listener below can read its mobile when tapped.
                    final PublicityWarrantyEntity entity = response.getObj(PublicityWarrantyEntity.class);
                    String avatarUrl = entity.getAvatarUrl();
                    if (TextUtils.isEmpty(avatarUrl)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, avatarUrl);
                    }
                    nameTv.setText(entity.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    String userId = entity.getUserId();
                    // The call button hides only when the record's user id matches the logged-in
                    // user's id, compared as strings ignoring case; INVISIBLE keeps its space.
                    if (TextUtils.isEmpty(userId) || !userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        callTv.setVisibility(View.VISIBLE);
                    } else {
                        callTv.setVisibility(View.INVISIBLE);
                    }
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
                            startActivity(intent);
                        }
                    });
                    addressTv.setText("项目地址：" + entity.getAddress());
                    // Concatenating with an empty string turns the count into text; a bare int
                    // passed to setText would be taken as a string resource id.
                    yearTv.setText("" + entity.getYearCount());
                    timeTv.setText(TimeUtil.getDateToString(entity.getRepairTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    productNameTv.setText("保修项目：" + entity.getProductName());
                    repairRangeTv.setText(entity.getRepairRange());
                    createTimeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));

                    initMapView(entity);
                    initPicLayout(entity);
                } else {
                    response.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(PublicityWarrantyEntity entity) {
        if (null == aMap) {
            aMap = mapView.getMap();
        }
        // Every control and gesture is turned off below, so the map stays a fixed view of the
        // record's location.
        UiSettings uiSettings = aMap.getUiSettings();
        //设置是否显示缩放按钮，默认：true
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        //设置是否显示指南针，默认：true
        uiSettings.setCompassEnabled(false);
        //设置是否可旋转地图,默认：true
        uiSettings.setRotateGesturesEnabled(false);
        //设置是否显示定位按钮，默认：true
        uiSettings.setMyLocationButtonEnabled(false);
        //设置是否显示比例尺，默认：true
        uiSettings.setScaleControlsEnabled(false);
        //设置logo 显示在左下角
        uiSettings.setLogoPosition(0);
        //设置是否允许所有手势，默认：true
        uiSettings.setAllGesturesEnabled(false);
        //不显示定位图层
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        // Alpha 0 makes the accuracy circle's outline and fill fully transparent.
        myLocationStyle.strokeColor(Color.argb(0,0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // moveCamera jumps without animation to the record's coordinates at zoom level 17.
        LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        // 在地图上添加自定义mark
        addMark(latLng);
    }

    private void addMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        // The icon is decoded from resources on each call; with dragging off and all gestures
        // disabled, the marker cannot be moved.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        markerOptions.setFlat(true); //设置marker平贴地图效果
        markerOptions.position(latLng);
        // Each call adds another marker; none are removed here.
        aMap.addMarker(markerOptions);
    }

    private void initPicLayout(final PublicityWarrantyEntity entity) {
        // Declared final so each thumbnail's click listener can pass the whole list to the pager.
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int size = picList.size();
        // Ceiling division gives the row count: 7 pictures give 7 / 3 = 2, plus one for the
        // remainder of 1, so 3 rows. 6 pictures give exactly 2. An empty list gives no rows and
        // adds nothing.
        int picLineCount = (size / 3);
        if (size % 3 > 0) {
            picLineCount++;
        }
        for (int j=0; j<picLineCount; j++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // k covers this row's slice, from j*3 to j*3+2, capped at size; with 7 pictures, row 2
            // holds only index 6.
            for (int k=j*3+0; (k<size && k<j*3+3); k++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageView, picList.get(k));
                // Each thumbnail is 100 by 100 after Window.toPx conversion, with a left gap of 10
                // converted the same way.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(100.0f), Window.toPx(100.0f));
                layoutParams.leftMargin = Window.toPx(10.0f);
                layout.addView(imageView, layoutParams);
                // Copied into a final local so the anonymous listener can capture it; it is sent
                // as INDEX along with the JSON list of all pictures.
                final int imageIndex = k;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", imageIndex);
                        mActivity.startActivity(intent);
                    }
                });
            }
            // Each row fills the parent's width, wraps its height and sits 10 below the previous
            // one through topMargin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Window.toPx(10.0f);
            picLayout.addView(layout, layoutParams);
        }
    }
}
