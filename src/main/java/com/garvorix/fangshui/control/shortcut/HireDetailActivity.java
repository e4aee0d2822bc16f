/*
 * Shows the details of one hire request, looked up by the "ID" intent extra. onCreate sets the
 * layout, passes the saved state to the map view and calls initData. initData shows a wait dialog
 * and asks MainBo for the record. On success the callback fills the text views, initMapView
 * centres a fixed map on the record's coordinates and addMark pins it, and initPicLayout builds
 * rows of thumbnails. The MapView gets the activity's create, resume, pause and destroy calls in
 * step.
 */
package com.garvorix.fangshui.control.shortcut;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.garvorix.fangshui.entity.HireEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

/**
 * 我要雇人详情
 */
public class HireDetailActivity extends BaseActivity {
    /**
     * Fetched lazily in initMapView. addMark uses it too, so addMark must run after initMapView
     * has set it.
     */
    private AMap aMap = null;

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
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.addpic_view)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    /**
     * Created in onCreate before initData shows it.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hire);
        // Called right after setContentView and before any other map call, so the map view gets
        // its saved state first.
        mapView.onCreate(savedInstanceState);
        // The white status bar with dark icons is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialog(mActivity);
        initData();
    }

    private void initData() {
        // The id is passed on as read, even when the extra is absent.
        String id = getIntent().getStringExtra("ID");
        waitDialog.show();
        MainBo.getHireDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int webMsgId, Result result) {
                // Dismissed before the success check, so the dialog closes on failure too.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    HireEntity entity = result.getObj(HireEntity.class);
                    String url = entity.getAvatarUrl();
                    if (TextUtils.isEmpty(url)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, url);
                    }
                    nameTv.setText(entity.getNickName());
                    // Only the masked number is displayed, but the dial intent below uses the full
                    // number.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    String userId = entity.getUserId();
                    // Compares the poster's id with the logged-in user's id as strings, ignoring
                    // case. On a match the call button is hidden: the viewer is the poster.
                    // INVISIBLE keeps its space in the layout. An empty userId always leaves the
                    // button visible.
                    if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        callTv.setVisibility(View.INVISIBLE);
                    } else {
                        callTv.setVisibility(View.VISIBLE);
                    }
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });
                    // The creation time is shown in the day format only.
                    timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    // Appending an empty string makes a CharSequence, so setText cannot treat a
                    // number as a string resource id.
                    dayTv.setText(entity.getDayCount() + "");
                    addressTv.setText(entity.getAddress());
                    initMapView(entity);
                    initPicLayout(entity);
                    remarkTv.setText(entity.getRemark());
                } else {
                    // On failure only the error is printed, and the views keep their layout
                    // defaults.
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Splits the record's picture string into a list of URLs and lays them out three per row
     * inside picLayout.
     */
    private void initPicLayout(final HireEntity entity) {
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int size = picList.size();
        //一行三个
        int line = size / 3;
        // Rounds the row count up. For 7 pictures, 7 / 3 = 2 with remainder 1, so 3 rows are
        // built.
        if (size % 3 > 0) {
            line += 1;
        }
        for (int i = 0; i < line; i++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Row i holds indices i*3 up to the smaller of size and i*3+3. With 7 pictures the
            // rows are 0–2, 3–5 and 6.
            for (int a = i * 3 + 0; a < size && a < i * 3 + 3; a++) {
                ImageView image = new ImageView(mActivity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, image, picList.get(a));

                LinearLayout.LayoutParams params1 =
                        new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params1.leftMargin = Window.toPx(10);
                layout.addView(image, params1);
                // A final copy of the index lets the listener open the viewer at the tapped
                // picture. The viewer gets the whole list as JSON.
                final int index = a;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row is separated from the one above by a 10-unit top margin.
            params.topMargin = Window.toPx(10);
            picLayout.addView(layout, params);
        }
    }

    /**
     * Sets up a fixed preview map: controls are hidden, gestures are off, and the camera sits on
     * the record's location.
     */
    private void initMapView(HireEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        //缩放按钮位置
        uiSettings.setZoomPosition(1);
        //设置指南针
        uiSettings.setCompassEnabled(false);
        //设置旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        //隐藏控件
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        //logo位置
        uiSettings.setLogoPosition(0);
        // Turns off every gesture, covering the rotate setting above as well.
        uiSettings.setAllGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        // Transparent stroke and fill colours stop the location accuracy circle from being drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);
        LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
        // Centres on the record's latitude and longitude at zoom level 17.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        addMark(latLng);
    }

    /**
     * Adds a flat, non-draggable marker with the app's address icon at the given point, on the map
     * that initMapView set up.
     */
    private void addMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示
        markerOptions.setFlat(true);
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is resumed after the activity, keeping its rendering in step.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused together with the activity.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources when the activity is destroyed.
        mapView.onDestroy();
    }

}
