/*
 * Shows one merchant's details. It reads an "ID" extra, requests the record through
 * MainBo.getBusinessDetail behind a wait dialog, and on success fills the text views, the avatar,
 * a dial button, a fixed map with one marker and a grid of photo thumbnails. The map and photo
 * rows are built only after that response arrives, so they stay empty until then. The embedded
 * MapView gets its onCreate, onResume, onPause and onDestroy calls forwarded from the matching
 * activity callbacks.
 */
package com.garvorix.fangshui.control.v4.business;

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
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.ShopEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

/**
 * 商家详情 activity
 */
public class BusinessDetailActivity extends BaseActivity {

    /**
     * mapView is used right after setContentView in onCreate, so these annotated fields are
     * already bound by that point.
     */
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.business_name)
    private TextView businessNameTv;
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
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    private ViewpagerDialog viewpagerDialog;
    private WaitDialog waitDialog;

    /**
     * Null until the first successful response reaches initMapView, which then fetches the map
     * once and keeps it.
     */
    private AMap aMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_business);
        // The MapView needs the saved state forwarded here before any map use, and the lifecycle
        // overrides below keep it in step with the activity.
        mapView.onCreate(savedInstanceState);

        // White status bar with dark icons is applied only on Lollipop and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        waitDialog = new WaitDialog(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);

        // Runs after the dialogs are created, because initData shows waitDialog straight away.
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
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initData() {
        // Callers put the merchant id under "ID"; BusinessFollowedFragment fills it from
        // getBussinessId.
        String id = getIntent().getStringExtra("ID");
        waitDialog.show();
        MainBo.getBusinessDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // The dialog is dismissed before the success check, so it closes whether the
                // result succeeded or not.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    final ShopEntity entity = result.getObj(ShopEntity.class);
                    String avatarUrl = entity.getAvatarUrl();
                    // A null or empty avatar URL falls back to the launcher icon instead of
                    // loading from the network.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, avatarUrl);
                    }
                    businessNameTv.setText(entity.getBusinessName());
                    nameTv.setText(entity.getNickName());
                    // Only the masked number is displayed; the dial intent below still uses the
                    // full number from the entity.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    String userId = entity.getUserId();
                    // Hides the dial button when the merchant's userId matches the logged-in
                    // user's id as text, ignoring case. For example, userId "42" against user id
                    // 42 hides it. INVISIBLE keeps the button's space in the layout. An empty
                    // userId always leaves the button visible.
                    if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        callTv.setVisibility(View.INVISIBLE);
                    } else {
                        callTv.setVisibility(View.VISIBLE);
                    }
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call is placed without the user confirming.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));//跳转到拨号界面，同时传递电话号码
                            startActivity(intent);
                        }
                    });
                    addressTv.setText(entity.getAddress());
                    // The remark view is filled from the species field.
                    remarkTv.setText(entity.getSpecies());

                    // Both builders depend on the loaded entity. initPicLayout appends rows to
                    // picLayout without clearing it, and this runs once per successful response.
                    initMapView(entity);
                    initPicLayout(entity);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(ShopEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // setAllGesturesEnabled(false) comes last and turns off every gesture, including those set
        // one by one above, so the map stays static.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);
        uiSettings.setAllGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle(); // 初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);                          // 定位模式
        myLocationStyle.showMyLocation(true);                      // 设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.interval(10000);                            // 设置持续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        // Alpha 0 makes both the border and the fill of the accuracy circle fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));       // 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));   // 设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);

        // moveCamera jumps to the shop's coordinates at zoom 17 without animating.
        LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        addMark(latLng);
    }

    /**
     * Adds one fixed, non-draggable marker whose icon is decoded from the mipmap resource on each
     * call. setFlat makes it lie flat on the map surface.
     */
    private void addMark(LatLng mCenterLatLy) {
        MarkerOptions markOptiopns = new MarkerOptions();
        markOptiopns.draggable(false);
        markOptiopns.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_location_address)));
        markOptiopns.setFlat(true);
        markOptiopns.position(mCenterLatLy);
        aMap.addMarker(markOptiopns);
    }

    /**
     * Lays pictures out three per row. For 7 pictures, 7 / 3 = 2 and 7 % 3 = 1, so 3 rows are
     * built: indices 0–2, 3–5, then 6 alone. An empty list builds no rows.
     */
    private void initPicLayout(final ShopEntity entity) {
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int picSize = picList.size();
        int allLayerLine = picSize / 3;
        int bjLine = picSize % 3;
        if (bjLine > 0) {
            allLayerLine = allLayerLine + 1;
        }

        for (int i = 0; i < allLayerLine; i++) {
            // imgSize is the index of the first picture in row i; the inner loop stops at the end
            // of the list or after three pictures.
            int imgSize = (i * 3 + 0);
            LinearLayout layerLayout = new LinearLayout(mActivity);
            layerLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = imgSize; j < picSize && j < imgSize + 3; j++) {
                final ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = picList.get(j);
                GeekBitmap.display(mActivity, imageView, url);
                // Each thumbnail is a fixed square of Window.toPx(100) pixels with a left margin,
                // cropped to fill that square.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                param.leftMargin = Window.toPx(10);
                layerLayout.addView(imageView, param);

                final int finalJ = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The viewer gets the whole list as JSON plus the tapped index j, so it
                        // opens on that picture and can page through the rest.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.topMargin = Window.toPx(10);
            // Each row spans the full width with its content's height, and is spaced from the row
            // above by a top margin.
            picLayout.addView(layerLayout, param);
        }

    }
}
